/*
 * Plays 16 kHz mono 16-bit PCM audio through an AudioTrack that is built on a pooled worker
 * thread. startPlay submits a PlayTask, which sleeps 300 ms, builds the track, and then, under the
 * player's lock, stores it, starts it and sets mHasConstruct. After that, setData writes chunks
 * into the track. stopPlay stops the task, releases the track and notifies the listener. The three
 * public calls synchronize on the instance, and a task only publishes its track if it is still the
 * current mPlayTask. A track built after a stop or a newer start is released instead.
 */
package com.vivo.phonehandoff.play

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.util.Log
import com.vivo.phonehandoff.App
import com.vivo.phonehandoff.ThreadPool
import com.vivo.phonehandoff.business.BusinessManager
import com.vivo.phonehandoff.util.PlayUtils
import com.vivo.phonehandoff.util.VLog

/**
 * @className PcmPlayer
 * @description 播放来自PHONE或PAD的媒体音流
 */
class PcmPlayer private constructor() {

    /**
     * This is the smallest stream buffer for the format that both track builders use, and it also
     * serves as the track's buffer size.
     */
    private val mMinBufferSize =
        AudioTrack.getMinBufferSize(
            16000,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )

    @Volatile
    private var mAudioTrack: AudioTrack? = null

    /**
     * Set only once a task has published a playing track, and cleared by stopPlay or a failed
     * build; it gates setData and startPlay.
     */
    @Volatile
    internal var mHasConstruct = false

    private var mPlayTask: PlayTask? = null

    internal var mPhoneStreamType = AudioManager.STREAM_MUSIC

    /**
     * Used instead of mPhoneStreamType when BusinessManager reports that the device is not a
     * phone.
     */
    internal var mPadStreamType = 0

    internal var mPcmPlayerListener: IPcmPlayerListener? = null

    enum class PcmPlayerSingletone {
        INSTANCE;

        val instance = PcmPlayer()
    }

    fun setPcmPlayerListener(pcmPlayerListener: IPcmPlayerListener?) {
        mPcmPlayerListener = pcmPlayerListener
    }

    /**
     * Returns -1 unless a track is playing; otherwise returns AudioTrack.write's result, either
     * the bytes written or a negative error code. The write blocks until the data is queued, and
     * it holds the lock while it waits, which delays stopPlay.
     */
    @Synchronized
    fun setData(audioData: ByteArray, length: Int): Int {
        var realWrite = -1
        if (null != mAudioTrack && mHasConstruct) {
            Log.d(TAG, "mAudioTrack.before write size = $length ; real write = $realWrite")
            realWrite = mAudioTrack!!.write(audioData, 0, length)
            Log.d(TAG, "mAudioTrack.write size = $length ; real write = $realWrite")
        }
        return realWrite
    }

    private fun startThread() {
        mPlayTask = PlayTask()
        ThreadPool.ThreadPoolSingletone.INSTANCE.instance?.excute(mPlayTask)
    }

    @Synchronized
    fun startPlay() {
        VLog.i(TAG, "startPlay mHasConstruct $mHasConstruct")
        // The flag stays false while a task is still sleeping or building, so a repeat call here
        // submits another task. The earlier task then fails its identity check and releases its
        // own track.
        if (mHasConstruct) {
            return
        }
        Log.i(TAG, "startPlay!!!")
        try {
            startThread()
        } catch (e: Exception) {
            Log.e(TAG, "startPlay error : $e")
        }
    }

    @Synchronized
    fun stopPlay() {
        VLog.i(TAG, "stopPlay mHasConstruct $mHasConstruct")
        // Nothing is playing yet, so clearing mPlayTask makes any pending task release its track
        // instead of publishing it.
        if (!mHasConstruct) {
            mPlayTask = null
            return
        }
        mHasConstruct = false
        Log.i(TAG, "stopPlay!!!")
        ThreadPool.ThreadPoolSingletone.INSTANCE.instance?.stop(mPlayTask)
        if (null != mAudioTrack && mAudioTrack!!.state == AudioTrack.STATE_INITIALIZED) {
            mAudioTrack?.stop()
        }
        mAudioTrack?.release()
        mAudioTrack = null
        mPcmPlayerListener?.onPlayStop()
    }

    /**
     * Returns the first output device of telephony type, or null when there is none, which leaves
     * routing to the system.
     */
    private fun getAudioDevice(): AudioDeviceInfo? {
        val audioManager =
            App.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        for (audioDeviceInfo in audioDevices) {
            if (audioDeviceInfo.type == AudioDeviceInfo.TYPE_TELEPHONY) {
                return audioDeviceInfo
            }
        }
        return null
    }

    private inner class PlayTask : Runnable {
        @SuppressLint("WrongConstant")
        override fun run() {
            try {
                Log.i(TAG, "PCMPLAYER Pid = " + Process.myPid() + " Tid = " + Process.myTid())
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
                SystemClock.sleep(300)
                val streamType =
                    (if (BusinessManager.getInstance().isPhoneDevice) mPhoneStreamType else mPadStreamType)
                val track: AudioTrack
                // Non-MTK platforms use the stream-type constructor. MTK builds the track with
                // media usage, a flag from PlayUtils and a preferred telephony output.
                if (!PlayUtils.MTK_PLATFORM) {
                    track = AudioTrack(
                        streamType,
                        16000,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        mMinBufferSize,
                        AudioTrack.MODE_STREAM
                    )
                } else {
                    val audioAttributesFlag: Int = PlayUtils.getAudioAttributesFlagIncallMusic()
                    track = AudioTrack.Builder()
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setFlags(audioAttributesFlag)
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .build()
                        )
                        .setBufferSizeInBytes(mMinBufferSize)
                        .setAudioFormat(
                            AudioFormat.Builder()
                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(16000)
                                .build()
                        )
                        .build()
                    track.preferredDevice = getAudioDevice()
                }
                synchronized(this@PcmPlayer) {
                    // A stop or a newer start replaced or cleared mPlayTask while this task was
                    // building, so its track must not become the shared one.
                    if (mPlayTask !== this@PlayTask) {
                        track.release()
                        return
                    }
                    mAudioTrack = track
                    mAudioTrack!!.play()
                    mHasConstruct = true
                }
                mPcmPlayerListener?.onPlayStart()
                Log.i(TAG, "PCMPLAYER track play")
            } catch (e:Exception) {
                Log.e(TAG, "PCMPLAYER track play error $e")
                // Clearing the flag keeps setData returning -1, even when play() threw after the
                // track had already been stored.
                mHasConstruct = false
            }
        }
    }

    companion object {

        private const val TAG = "PcmPlayer"
    }
}
