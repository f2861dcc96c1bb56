/*
 * Static accessors over one private SharedPreferences file, vcode_impl_common, grouped into nested
 * classes by feature, each using fixed keys. The file is opened when the class is initialised, so
 * TrackerConfigImpl must already hold a context on first use. Getters return an empty string or 0
 * when a key is absent. Setters write with apply, which updates memory at once and writes to disk
 * in the background. FusePrefs is the exception: it commits on the calling thread.
 */
package com.vivo.vcodeimpl.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParams;

public class CommonPrefs {
    /**
     * One instance is shared by all nested classes and opened once in the static initialiser.
     */
    private static final SharedPreferences prefs = TrackerConfigImpl.getInstance().getContext().getSharedPreferences("vcode_impl_common", Context.MODE_PRIVATE);

    @SuppressLint("ApplySharedPref")
    public static void commitPrefs() {
        // Commits an empty editor synchronously on the calling thread.
        CommonPrefs.prefs.edit().commit();
    }

    public static class CommonParamsPrefs {
        public static String getUfsid() {
            // The five identifier pairs below share the common_params_ key prefix.
            return prefs.getString("common_params_ufsid", "");
        }

        public static void setUfsid(String ufsid) {
            prefs.edit().putString("common_params_ufsid", ufsid).apply();
        }

        public static String getVaid() {
            return prefs.getString("common_params_vaid", "");
        }

        public static void setVaid(String vaid) {
            prefs.edit().putString("common_params_vaid", vaid).apply();
        }

        public static String getOaid() {
            return prefs.getString("common_params_oaid", "");
        }

        public static void setOaid(String oaid) {
            prefs.edit().putString("common_params_oaid", oaid).apply();
        }

        public static String getAaid() {
            return prefs.getString("common_params_aaid", "");
        }

        public static void setAaid(String aaid) {
            prefs.edit().putString("common_params_aaid", aaid).apply();
        }

        public static String getGuid() {
            return prefs.getString("common_params_guid", "");
        }

        public static void setGuid(String guid) {
            prefs.edit().putString("common_params_guid", guid).apply();
        }
    }

    public static class FirstLaunchPrefs {
        public static String getFirstLaunchReported() {
            return prefs.getString("first_launch_reported", "");
        }

        /**
         * The reported date is stored as a plain string.
         */
        public static void setFirstLaunchReported(String reportedDate) {
            prefs.edit().putString("first_launch_reported", reportedDate).apply();
        }
    }

    public static class AccountPrefs {
        /**
         * An absent id reads as empty and an absent type as 0, which AccountEventReporter treats
         * as no open sign-in.
         */
        public static String getAccountId() {
            return prefs.getString("account_id", "");
        }

        public static void setAccountId(String accountId) {
            prefs.edit().putString("account_id", accountId).apply();
        }

        public static int getAccountType() {
            return prefs.getInt("account_type", 0);
        }

        public static void setAccountType(int type) {
            prefs.edit().putInt("account_type", type).apply();
        }

        /**
         * Removes both keys in one edit, so the id and the type read as absent together
         * afterwards.
         */
        public static void clearAccount() {
            prefs.edit().remove("account_id").remove("account_type").apply();
        }
    }

    public static class SdkVersionPrefs {
        public static long getSdkVersion() {
            return prefs.getLong("sdk_version", 0);
        }

        public static void setSdkVersion(long code) {
            prefs.edit().putLong("sdk_version", CommonParams.getSdkVersion()).apply();
        }
    }

    public static class SqlCipherPrefs {
        public static String getSqlCipherKey() {
            return prefs.getString("sql_cipher_key", "");
        }

        public static void setSqlCipherKey(String key) {
            prefs.edit().putString("sql_cipher_key", key).apply();
        }

        public static String getSqlCipherIv() {
            return prefs.getString("sql_cipher_iv", "");
        }

        public static void setSqlCipherIv(String key) {
            prefs.edit().putString("sql_cipher_iv", key).apply();
        }
    }

    public static class FileClearPrefs {
        public static long getFileClearTime() {
            return prefs.getLong("file_clear_time", 0);
        }

        public static void setFileClearTime(long time) {
            // The time is stored as a long, and an absent value reads as 0.
            prefs.edit().putLong("file_clear_time", time).apply();
        }
    }

    public static class ExceptionReportPrefs {
        public static long getExceptionHandlerLastReport() {
            return prefs.getLong("exception_handler_last_report", 0);
        }

        public static void setExceptionHandlerLastReport(long time) {
            prefs.edit().putLong("exception_handler_last_report", time).apply();
        }
    }

    public static class FusePrefs {
        public static String getFusedDay(String moduleId) {
            // The module id is appended to the prefix, so each module's fused day has its own key.
            return prefs.getString("fuse_fused_day_" + moduleId, "");
        }

        @SuppressLint("ApplySharedPref")
        public static void setFusedDay(String moduleId, String date, boolean isFusing) {
            // Fusing stores the given date, and unfusing removes the key so that getFusedDay falls
            // back to empty. commit writes before it returns, so the state is on disk by the time
            // the call ends.
            if (isFusing) {
                prefs.edit().putString("fuse_fused_day_" + moduleId, date).commit();
            } else {
                prefs.edit().remove("fuse_fused_day_" + moduleId).commit();
            }
        }

        public static String getFileFusedDay(String moduleId) {
            return prefs.getString("fuse_file_fused_day_" + moduleId, "");
        }

        @SuppressLint("ApplySharedPref")
        public static void setFileFusedDay(String moduleId, String date, boolean isFusing) {
            // Uses the same scheme as setFusedDay under the fuse_file_fused_day_ prefix.
            if (isFusing) {
                prefs.edit().putString("fuse_file_fused_day_" + moduleId, date).commit();
            } else {
                prefs.edit().remove("fuse_file_fused_day_" + moduleId).commit();
            }
        }
    }
}
