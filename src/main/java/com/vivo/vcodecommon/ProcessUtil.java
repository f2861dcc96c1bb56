/*
 * Builds /proc paths for a process id, and reads a process name from the first line of its cmdline
 * file through FileUtil.
 */
package com.vivo.vcodecommon;

import com.vivo.vcodecommon.io.FileUtil;

import java.io.File;

/**
 * Utility of process.
 *
 */
public final class ProcessUtil {
    private ProcessUtil() {

    }

    /**
     * 获取进程名。
     *
     * @param pid 要获取信息的进程号
     * @return 进程名字
     */
    @SuppressWarnings("FileReaderWriter")
    public static String getProcessName(int pid) {
        // For pid 1234 the path is /proc/1234/cmdline, since File.separator is "/" on Android. The
        // result is whatever FileUtil.readFirstLine returns for that file.
        String cmdlineFileName = StringUtil
                .concat(File.separator, "proc", File.separator, pid, File.separator, "cmdline");
        File cmdlineFile = new File(cmdlineFileName);
        return FileUtil.readFirstLine(cmdlineFile);
    }

    /**
     * 获取自身的进程名。
     *
     * @return 当前进程名
     */
    public static String myProcessName() {
        int pid = android.os.Process.myPid();
        return getProcessName(pid);
    }

    /**
     * 获取自身进程的maps文件名。
     *
     * @return 当前进程的maps文件名
     */
    public static String myProcessMaps() {
        int pid = android.os.Process.myPid();
        return getProcessMaps(pid);
    }

    /**
     * 获取指定进程的maps文件名。
     *
     * @param pid 进程id
     * @return 指定进程的maps文件名
     */
    public static String getProcessMaps(int pid) {
        // Only builds the path, for example /proc/1234/maps, without checking or reading the file.
        return StringUtil.concat("/proc/", pid, "/maps");
    }

}
