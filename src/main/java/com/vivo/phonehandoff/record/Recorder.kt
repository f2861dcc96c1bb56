/*
 * Captures microphone audio as PCM and hands it to one listener. startRecord builds an AudioRecord
 * when needed, wraps it in a RecordTask and queues it on the shared thread pool. RecordTask reads
 * into a fixed buffer while mStartRecord is set, then stops and releases its AudioRecord and
 * reports stop or cancel. stopRecord and cancelRecord only clear flags, so the worker ends after
 * its current read returns. The task-identity checks let a newer RecordTask take over without an
 * older one clearing its state.
 */
package com.vivo.phonehandoff.record

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import com.vivo.phonehandoff.ThreadPool
import com.vivo.phonehandoff.business.BusinessManager
import com.vivo.phonehandoff.util.VLog

class Recorder private constructor() {

    //音频源
    private var mAudioSource = 0

    //采样率
    private var mSampleRateInHz: Int

    //通道数
    private var mChannelConfig: Int

    //补码表示方式
    private var mAudioFormat: Int

    //缓冲区字节大小
    val bufferSize: Int

    /**
     * Must be set before startRecord, because audio and end callbacks dereference it with !!.
     */
    private var mRecordListener: IRecordListener? = null

    @Volatile
    private var mStartRecord = false

    /**
     * Chooses whether the task ends with onRecordCancel or onRecordStop; startRecord resets it.
     */
    @Volatile
    private var mCancel = false

    private var mAudioRecord: AudioRecord? = null

    /**
     * Identifies the only task allowed to keep reading and to clear the shared fields.
     */
    @Volatile
    private var mRecordTask: RecordTask? = null
    private var mPadAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION // Pad: MediaRecorder.AudioSource.VOICE_COMMUNICATION
    private var mPhoneAudioSource = MediaRecorder.AudioSource.VOICE_DOWNLINK // Phone: MediaRecorder.AudioSource.VOICE_DOWNLINK

    init {
        mSampleRateInHz = 16000
        mChannelConfig = AudioFormat.CHANNEL_IN_MONO
        mAudioFormat = AudioFormat.ENCODING_PCM_16BIT
        // Sized once from the 16000 Hz, mono, 16-bit values, so the setters later do not change
        // it.
        bufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat)

        // mAudioSource is still 0 here; the real source is picked in initAudioRecord.
        Log.d(TAG, "source: $mAudioSource mSampleRateInHz:$mSampleRateInHz mChannelConfig: $mChannelConfig mAudioFormat: $mAudioFormat mBufferSize: $bufferSize")
    }

    fun setRecordListener(recordListener: IRecordListener?) {
        mRecordListener = recordListener
    }

    fun setAudioSource(audioSource: Int) {
        mAudioSource = audioSource
    }

    fun setSampleRateInHz(sampleRateInHz: Int) {
        mSampleRateInHz = sampleRateInHz
    }

    fun setChannelConfig(channelConfig: Int) {
        mChannelConfig = channelConfig
    }

    fun setAudioFormat(audioFormat: Int) {
        mAudioFormat = audioFormat
    }

    /**
     * Phones capture the downlink voice stream, other devices the voice-communication source.
     */
    fun initAudioRecord() {
        if (BusinessManager.getInstance().isPhoneDevice()) {
            setAudioSource(mPhoneAudioSource)
        } else {
            setAudioSource(mPadAudioSource)
        }
        mAudioRecord = AudioRecord(
            mAudioSource,
            mSampleRateInHz,
            mChannelConfig,
            mAudioFormat,
            bufferSize
        )
        VLog.i(TAG, "initAudioRecord $mAudioRecord")
    }

    fun startRecord() {
        VLog.i(TAG, "startRecord mStartRecord $mStartRecord")
        // A second call while recording is ignored.
        if (mStartRecord) {
            return
        }
        mStartRecord = true
        mCancel = false
        synchronized(this) {
            // A leftover task gets a new AudioRecord; the old task then fails the mRecordTask ===
            // this check and exits with its own instance.
            if (mAudioRecord == null || mRecordTask != null) {
                initAudioRecord()
            }
            val task = RecordTask(mAudioRecord!!)
            mRecordTask = task
            ThreadPool.ThreadPoolSingletone.INSTANCE.instance?.excute(task)
        }
    }

    fun stopRecord() {
        VLog.i(TAG, "stopRecord")
        mStartRecord = false
    }

    fun cancelRecord() {
        mCancel = true
        mStartRecord = false
    }

    /**
     * Holds its own AudioRecord so it can release it even after a newer task replaced the shared
     * field.
     */
    private inner class RecordTask(private val audioRecord: AudioRecord) : Runnable {
        override fun run() {
            Log.i(TAG, "RecordTask startRecording $bufferSize , mAudioRecord: $audioRecord")
            try {
                mRecordListener?.onRecordStart()
                audioRecord.startRecording()
                val data = ByteArray(bufferSize)
                // Ends when recording is stopped or cancelled, or when a newer task replaces this
                // one.
                while (mStartRecord && mRecordTask === this) {
                    val readBytes = audioRecord.read(data, 0, bufferSize)
                    Log.i(TAG, "readBytes: $readBytes")
                    // A read of 0 is still passed on; a negative error code ends the loop through
                    // stopRecord.
                    if (readBytes >= 0) {
                        // The same array is refilled by the next read, so listeners must copy data
                        // during the callback.
                        mRecordListener!!.onAudioProcess(data, readBytes)
                    } else {
                        stopRecord()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "RecordTask exception", e)
            } finally {
                Log.d(TAG, "RecordTask stop begin!!!")
                try {
                    audioRecord.stop()
                    Log.d(TAG, "RecordTask stop end!!!!!!!!")
                } catch (recordException: Exception) {
                    Log.e(TAG, "RecordTask stop exception", recordException)
                }
                try {
                    audioRecord.release()
                    Log.d(TAG, "RecordTask release !!!!!!!!")
                } catch (releaseException: Exception) {
                    Log.e(TAG, "RecordTask release exception", releaseException)
                }
                // Only the current task clears the shared fields, so a stale task finishing late
                // leaves a newer task's record alone.
                synchronized(this@Recorder) {
                    if (mRecordTask === this) {
                        mRecordTask = null
                        mAudioRecord = null
                        mStartRecord = false
                    }
                }
                // cancelRecord sets mCancel before clearing the start flag, so a cancel is
                // reported as onRecordCancel.
                if (mCancel) {
                    mRecordListener!!.onRecordCancel()
                } else {
                    mRecordListener!!.onRecordStop()
                }
                Log.i(TAG, "audioRecord release ")
            }
        }
    }

    /**
     * Enum-backed singleton; the private constructor makes this the only instance.
     */
    enum class RecorderSingletone {
        INSTANCE;

        val instance: Recorder = Recorder()
    }

    companion object {
        private const val TAG = "Recorder"

    }
}
