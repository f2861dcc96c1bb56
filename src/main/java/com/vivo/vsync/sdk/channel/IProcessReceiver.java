/*
 * Takes raw ProcessData; ChannelCore implements it and passes inner-request data on to one.
 */
package com.vivo.vsync.sdk.channel;

public interface IProcessReceiver
{

    public abstract void onReceiveData(ProcessData processdata);
}
