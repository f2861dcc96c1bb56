package com.vivo.vsync.sdk.channel.task;

/**
 * Task action codes 0 to 2.
 */
public class InnerConstant {
    //do action default
    public final static int ACTION_DEFAULT = 0;
    //do action cancel
    public final static int ACTION_CANCEL = 1;
    //do action pause
    public final static int ACTION_PAUSE = 2;
}
