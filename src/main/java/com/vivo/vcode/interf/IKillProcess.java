/*
 * Callback invoked when the process is about to be killed.
 */
package com.vivo.vcode.interf;

/**
 * 进程将被杀死时的回调
 */
public interface IKillProcess {
    void onKillProcess();
}
