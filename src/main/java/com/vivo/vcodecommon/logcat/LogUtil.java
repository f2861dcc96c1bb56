/*
 * Wraps logging calls to a and splits long messages into 4000-character chunks. The v and d forms
 * are gated on LogCtrl.isLogEnabled(), while the i, w and e forms always forward. Helpers build
 * text from maps, stack traces, process memory maps and streams, then send it through the same
 * calls; saveLog and saveStackTrace write to a file instead. Each log method returns the result of
 * its last forwarded call, or 0 when suppressed.
 */
package com.vivo.vcodecommon.logcat;

import android.os.Environment;
import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.ProcessUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.io.IoUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import vivo.util.a;

public final class LogUtil {
    /**
     * Chunk size used by d and i.
     */
    private final static int LIMIT_LENGTH = 4000;

    public static void printMyProcessMaps(String tag, String keyWord) {
        if (!LogCtrl.isLogEnabled() || tag == null || keyWord == null) {
            return;
        }
        // Reads the current process's maps file from the path ProcessUtil gives and logs each line
        // FileUtil.getMatchedLines returns for keyWord. A null result or a null line is skipped.
        ArrayList<String> matched = FileUtil.getMatchedLines(
                new File(ProcessUtil.myProcessMaps()), keyWord);
        if (matched == null) {
            return;
        }
        for (String line : matched) {
            if (line == null) {
                continue;
            }
            a.b(tag, line);
        }
    }

    public static void printMap(String tag, Map<String, String> map) {
        if (!LogCtrl.isLogEnabled() || tag == null || map == null) {
            return;
        }
        // The capacity is only a size hint. Each entry becomes "[key:value]" on its own line in
        // map iteration order, and the whole text goes through d, so it is chunked and gated like
        // d.
        final StringBuilder stringBuilder = new StringBuilder(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            stringBuilder.append('[').append(key).append(":").append(value).append(']').append("\n");
        }
        LogUtil.d(tag, stringBuilder.append("\n").toString());
    }

    public static void saveStackTrace() {
        File sdCardDir = Environment.getExternalStorageDirectory();
        StringBuilder sb = new StringBuilder();
        // The captured trace includes this method's own frame and the frame of
        // Thread.getStackTrace at the top.
        for (StackTraceElement stackElement : Thread.currentThread().getStackTrace()) {
            sb.append(stackElement.toString()).append("\n");
        }

        // Writes to my_stack_trace.txt at the external storage root, replacing any earlier trace.
        LogUtil.saveLog("saveStackTrace", StringUtil.concat(
                sdCardDir.getAbsolutePath(), File.separator, "my_stack_trace.txt"), sb.toString());
    }

    public static void saveLog(String tag, String path, String content) {
        if (tag == null || path == null || content == null) {
            return;
        }
        final String rawFileName = path;
        final long startTimeMillis = System.currentTimeMillis();

        BufferedWriter bw = null;
        FileWriter fw = null;
        try {
            final File file = new File(rawFileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileWriter without the append flag truncates, so each call overwrites the file. A
            // missing parent directory makes this throw, and the exception is logged under tag.
            fw = new FileWriter(file.getAbsoluteFile());
            bw = new BufferedWriter(fw);
            // The content is prefixed with a marker line holding the start time in epoch
            // milliseconds.
            final String result = ">>> start: " + startTimeMillis + "\n" + content + "\n";
            bw.write(result);
        } catch (Exception e) {
            a.e(tag == null ? "" : tag, "saveLog", e);
        } finally {
            IoUtil.closeQuietly(bw);
            IoUtil.closeQuietly(fw);
        }
    }

    public static void printInputStreamContent(String tag, InputStream inputStream) {

        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String str = null;
        try {
            // Lines are decoded with the platform default charset. Closing the readers in finally
            // also closes the caller's inputStream.
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            while ((str = bufferedReader.readLine()) != null) {
                a.c(tag, str);
            }
        } catch (Throwable e) {
            // A null inputStream arrives here as a NullPointerException, and a null tag then makes
            // printStackTrace throw.
            printStackTrace(tag, e);
        } finally {
            IoUtil.closeQuietly(bufferedReader);
            IoUtil.closeQuietly(inputStreamReader);
        }
    }

    public static void printStackTrace(String tag, Throwable t) {
        if (tag == null || t == null) {
            throw new NullPointerException();
        }

        StringBuilder sb = new StringBuilder();

        // The "Suppressed:" header is always written. Suppressed throwables follow tab-prefixed
        // with no line breaks between them, and for the cause only its toString is shown, not its
        // frames or deeper causes.
        sb.append(t).append("\n");

        // print t's stack trace
        StackTraceElement[] mStackTrace = t.getStackTrace();
        for (StackTraceElement element : mStackTrace) {
            sb.append("\tat ").append(element).append("\n");
        }
        sb.append("\n");

        sb.append("Suppressed: ").append("\n");
        Throwable[] suppressed = t.getSuppressed();
        for (Throwable suppressedT : suppressed) {
            sb.append("\t").append(suppressedT);
        }
        sb.append("\n");

        Throwable cause = t.getCause();
        if (cause != null) {
            sb.append("Caused by: ").append("\n");
            sb.append("\t").append(cause).append("\n");
        }

        a.c(tag, sb.toString());
    }

    /**
     * Example result: "uid: 10123, pid: 4567, tid: 4570(2)", where the bracketed number is the
     * Java thread id, which differs from the kernel thread id.
     */
    public static String getUidPidTid() {
        return "uid: " + android.os.Process.myUid() +
                ", pid: " + android.os.Process.myPid() +
                ", tid: " + android.os.Process.myTid() +
                "(" + Thread.currentThread().getId() + ")";
    }

    public static int v(String tag, String msg) {
        if (LogCtrl.isLogEnabled()) {
            return a.a(tag, msg);
        }
        return 0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (LogCtrl.isLogEnabled()) {
            return a.a(tag, msg, tr);
        }
        return 0;
    }

    public static int d(String tag, String msg) {
        // Debug mode bypasses both the log switch and chunking, forwarding the whole message to
        // a.c.
        if (TestUtil.isDebugMode()) {
            return a.c(tag, msg);
        }
        if (LogCtrl.isLogEnabled()) {
            if (!TextUtils.isEmpty(msg)) {
                // A 9000-character message goes out as two 4000-character chunks here, then the
                // final 1000 characters in the returned call. A message of exactly 4000 characters
                // stays one call.
                while (msg.length() > LIMIT_LENGTH) {
                    a.b(tag, msg.substring(0, LIMIT_LENGTH));
                    msg = msg.substring(LIMIT_LENGTH);
                }
            }

            return a.b(tag, msg);
        }
        return 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (LogCtrl.isLogEnabled()) {
            if (!TextUtils.isEmpty(msg)) {
                // Only the last chunk carries the throwable.
                while (msg.length() > LIMIT_LENGTH) {
                    a.b(tag, msg.substring(0, LIMIT_LENGTH));
                    msg = msg.substring(LIMIT_LENGTH);
                }
            }
            return a.b(tag, msg, tr);
        }
        return 0;
    }

    public static int i(String tag, String msg) {
        // i is not gated by the switch, but it chunks the same way as d.
        if (!TextUtils.isEmpty(msg)) {
            while (msg.length() > LIMIT_LENGTH) {
                a.c(tag, msg.substring(0, LIMIT_LENGTH));
                msg = msg.substring(LIMIT_LENGTH);
            }
        }
        return a.c(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (!TextUtils.isEmpty(msg)) {
            while (msg.length() > LIMIT_LENGTH) {
                a.c(tag, msg.substring(0, LIMIT_LENGTH));
                msg = msg.substring(LIMIT_LENGTH);
            }
        }
        return a.c(tag, msg, tr);
    }

    public static int w(String tag, String msg) {
        return a.d(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return a.d(tag, msg, tr);
    }

    public static int w(String tag, Throwable tr) {
        return a.a(tag, tr);
    }

    public static int e(String tag, String msg) {
        return a.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return a.e(tag, msg, tr);
    }
}
