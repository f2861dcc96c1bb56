/*
 * Groups the integer codes used by protection records: memory levels, speed-up handling levels,
 * and, under PullUp, launch types and pull-up levels.
 */
package com.sp.sdk.protect;

public class SpProtectConsts {
    public final static int PROC_MEMORY_CRITICAL = 0;
    public final static int PROC_MEMORY_LOW = 1;
    public final static int PROC_MEMORY_FINE = 2;

    public final static int PROC_SPEEDUP_SINGLE_NOT_KILL_NOT_REMOVETASK = 0;
    public final static int PROC_SPEEDUP_SINGLE_NOT_KILL_ONLY_REMOVETASK = 1;
    public final static int PROC_SPEEDUP_NOT_KILL_NOT_REMOVETASK = 2;
    public final static int PROC_SPEEDUP_NOT_KILL_ONLY_REMOVETASK = 3;
    public final static int PROC_SPEEDUP_KILL_PROCESS = 4;
    public final static int PROC_SPEEDUP_FORCESTOP_PROCESS = 5;

    public static class PullUp {
        public final static int TYPE_UNKNOWN = 0;
        public final static int TYPE_PROCESS = 1;
        public final static int TYPE_BROADCAST = 2;
        public final static int TYPE_SERVICE = 3;
        public final static int TYPE_ACTIVITY = 4;

        public final static int PULL_UP_LEVEL_0 = 0;
        public final static int PULL_UP_LEVEL_1 = 1;
        public final static int PULL_UP_LEVEL_2 = 2;
        /**
         * The maximum is an alias of level 2, so a range check against it accepts 0 through 2.
         * SpProtectRecord's shorter constructor defaults to this level.
         */
        public final static int PULL_UP_LEVEL_MAX = PULL_UP_LEVEL_2;
    }
}
