/*
 * Holds the package names, Bundle keys, schema strings and result codes used when building and
 * reading data-bus requests to the assistant.
 */
package com.vivo.assistant.vcorentsdk.utils;

public interface Constants {

    int VERSION_1 = 1;
    int VERSION_2 = 2;

    /**
     * Default target package for VCoreNtSender.
     */
    String JOVI_PACKAGE = "com.vivo.assistant";

    interface JoviVersionConstant {
        String VCORENT_META_DATA_VISION = "vivo.assistant.support.vcorent.code";
        int VERSION_SUPPRT_2_0 = 2;
    }

    /**
     * Bundle keys that VCoreNtSender.send writes; the receiver must read the same keys.
     */
    String KEY_PACKAGE_NAME = "packageName";
    String KEY_VERSION_CODE = "versionCode";
    String KEY_DATA = "data";
    String KEY_SYNC = "sync";
    String KEY_ITRANSFERCALLBACK = "ITransferCallback";
    /**
     * Default schema that VCoreNtSender sends to.
     */
    String VIPC_VCORENT_SCHEMA = "biz_schema_assistant_vcorent";
    /**
     * Holds the same string as VCoreNtConstant.VIPC_VCORENT_SWITCH_SCHEMA.
     */
    String VIPC_VCORENT_SWITCH_SCHEMA = "biz_schema_assistant_vcorent_switch";
    int MAX_TIME = 1471228928;

    interface VCoreNtConstant {
        String CMD = "cmd";
        String VIPC_VCORENT_SWITCH_SCHEMA = "biz_schema_assistant_vcorent_switch";
        int VIPC_VCORE_NT_SWITCH_CMD = 110000;
    }

    interface JoviStateConstant {
        String CMD = "cmd";
        int VIPC_ASSISTANT_PERMISSION_DATA_CMD = 110000;
        String VIPC_ASSISTANT_PERMISSION = "biz_permission";
        String CODE = "retcode";
        /**
         * 200 marks success; the other result codes name the kind of failure.
         */
        int RESULT_CODE_SUCCESS = 200;
        int RESULT_CODE_FUNCTION_DISABLE = 300;
        int RESULT_CODE_PERMISSION_DISABLE = 301;
        int RESULT_CODE_BAD_PARM = 1000;
        String DATA = "data";
        String EXTRA_DATA = "extradata";
        String ACTION_CLEAR_DATA = "android.intent.action.CLEAR_PACKAGE_DATA.com.vivo.assistant";
        String ACTION_CLEAR_DATA_ABOVE_ANDROID_O = "vivo.intent.action.CLEAR_PACKAGE_DATA.com.vivo.assistant";
        int PERMISSION_SWITCH_00 = 0;
        int PERMISSION_SWITCH_10 = 2;
        int PERMISSION_SWITCH_11 = 3;
    }

}
