/*
 * Captures one Java exception as a record of device, app, SDK and process details plus the stack
 * text, stored by Gson under the short keys given in @SerializedName. The constructor fills every
 * field when the record is created and derives a combined hash from the identifying fields. The
 * exception handler compares that hash to merge repeats of the same crash into one record and
 * counts them in mNumber.
 */
package com.vivo.vcodeimpl.event.exception;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodecommon.PackageUtil;
import com.vivo.vcodecommon.ProcessUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParams;

/**
 * 单个异常事件的类
 * 判别相同异常事件所采用的唯一标识
 *     1. crash type / module id
 *     2. version code sdk/impl
 *     3. foreground or background
 *     4. process name
 *     5. 栈信息hash
 */
@Keep
public class ExceptionEventInfo {

    @SerializedName("t")
    private long mTime; // 异常时间戳

    @SerializedName("vs")
    private long mVCodeSDkVerCode; // vcode 版本号

    @SerializedName("vi")
    private long mVCodeImplVerCode; // vcodeimpl 版本号

    @SerializedName("sv")
    private String mSoftVersion; // 系统软件版本

    @SerializedName("pid")
    private int mPid;  // 进程id

    @SerializedName("pkg")
    private String mPkgName; // 应用包名

    @SerializedName("vn")
    private String mVersionName; // 应用版本名称

    @SerializedName("vc")
    private long mVersionCode; // 应用版本号

    @SerializedName("tp")
    private int mCrashType; // 崩溃的类型，2-java

    @SerializedName("fg")
    private int mForeground; // 是否前台运行，1-是，0-否

    @SerializedName("ct")
    private String mThreadName; // 异常线程名称

    @SerializedName("pn")
    private String mProcessName; // 进程名

    @SerializedName("sth")
    private String mStackTraceHash; // 栈信息hash

    @SerializedName("st")
    private String mStackTrace; // 异常栈信息

    @SerializedName("fh")
    private String mFullHash;   // 由上述唯一标识字段计算出的hash

    @SerializedName("mid")
    private String mModuleId; // module id

    @SerializedName("no")
    private int mNumber; // 相同合并次数

    /**
     * Package-private, called from the exception handler with crash type 2 and foreground 1 or 0.
     * TrackerConfigImpl must already hold a context, since the package name and app version are
     * read from it here.
     */
    ExceptionEventInfo(
            int crashType,
            int foreground,
            String threadName,
            String stackTraceHash,
            String stackTrace) {
        Context context = TrackerConfigImpl.getInstance().getContext();

        // Wall-clock time of the first occurrence; merged repeats keep this value and only raise
        // mNumber.
        mTime = System.currentTimeMillis();
        mVCodeSDkVerCode = CommonParams.getSdkVersion();
        mVCodeImplVerCode = CommonParams.getImplVersion();
        mSoftVersion = SystemUtil.getSoftwareVersion();
        mPid = android.os.Process.myPid();
        mPkgName = context.getPackageName();
        mVersionName = PackageUtil.getAppVersionName(context);
        mVersionCode = PackageUtil.getAppVersionCode(context);
        mCrashType = crashType;
        mForeground = foreground;
        mThreadName = threadName;
        mProcessName = ProcessUtil.myProcessName();
        mStackTraceHash = stackTraceHash;
        mStackTrace = stackTrace;
        // Computed once here; the class has no setters for the identifying fields, so the hash
        // stays valid for the record's life.
        mFullHash = computeFullHash();
        mModuleId = TrackerConfigImpl.getInstance().getModuleId();
        // Starts at one; each later exception with the same full hash increments this instead of
        // adding a new record.
        mNumber = 1;
    }

    /**
     * Joins the identifying fields with "&" and hashes the result with MD5 through
     * ExceptionHashUtil. Time, pid, thread name and the full stack text are left out, so the same
     * crash in a later run of the process or on another thread still yields the same hash. The
     * builder starts at capacity 24 and grows as needed.
     */
    private String computeFullHash() {
        StringBuilder builder = new StringBuilder(24);
        builder.append(mCrashType).append("&")
                .append(mVCodeSDkVerCode).append("&")
                .append(mVCodeImplVerCode).append("&")
                .append(mSoftVersion).append("&")
                .append(mPkgName).append("&")
                .append(mVersionName).append("&")
                .append(mVersionCode).append("&")
                .append(mForeground).append("&")
                .append(mProcessName).append("&")
                .append(mStackTraceHash).append("&")
                .append(mModuleId).append("&");
        return ExceptionHashUtil.computeHash(builder.toString());
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    public String getFullHash() {
        return mFullHash;
    }

}
