/*
 * Callbacks that PcmPlayer fires when playback starts and stops.
 */
package com.vivo.phonehandoff.play

interface IPcmPlayerListener {
    /**
     * 开始播放回调
     */
    fun onPlayStart()

    /**
     * 停止播放回调
     */
    fun onPlayStop()

}
