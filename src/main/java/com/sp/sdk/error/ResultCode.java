/*
 * Defines integer result codes for SDK initialization and turns a code back into its constant's
 * name. codeToString switches over the eight known values and falls back to a fixed string for
 * anything else.
 */
package com.sp.sdk.error;

public class ResultCode {
    /**
     * init errno
     */
    public static final int INIT_RESULT_OK = 0;
    public static final int INIT_RESULT_INIT_TOO_EARLY = 1;
    public static final int INIT_RESULT_MODULE_START_TOO_EARLY = 2;
    public static final int INIT_RESULT_NOT_ASYNC = 3;
    public static final int INIT_RESULT_ILLEGAL_ARGUMENTS = 4;
    public static final int INIT_RESULT_REDUNDANTLY = 5;
    public static final int INIT_RESULT_NOT_SUPPORT = 6;
    public static final int INIT_RESULT_UNKOWN_ERROR = 7;



    /**
     * Returns the constant's own name for codes 0 through 7. For example, 4 yields
     * "INIT_RESULT_ILLEGAL_ARGUMENTS", while -1 or 8 match no case.
     */
    public static String codeToString(final int code){

        switch (code){
            //init use
            case INIT_RESULT_OK:
                return "INIT_RESULT_OK";
            case INIT_RESULT_MODULE_START_TOO_EARLY:
                return "INIT_RESULT_MODULE_START_TOO_EARLY";
            case INIT_RESULT_INIT_TOO_EARLY:
                return "INIT_RESULT_INIT_TOO_EARLY";
            case INIT_RESULT_NOT_ASYNC:
                return "INIT_RESULT_NOT_ASYNC";
            case INIT_RESULT_ILLEGAL_ARGUMENTS:
                return "INIT_RESULT_ILLEGAL_ARGUMENTS";
            case INIT_RESULT_REDUNDANTLY:
                return "INIT_RESULT_REDUNDANTLY";
            case INIT_RESULT_NOT_SUPPORT:
                return "INIT_RESULT_NOT_SUPPORT";
            case INIT_RESULT_UNKOWN_ERROR:
                return "INIT_RESULT_UNKOWN_ERROR";

        }

        // Reached only when no case above matched.
        return "unkown";
    }
}
