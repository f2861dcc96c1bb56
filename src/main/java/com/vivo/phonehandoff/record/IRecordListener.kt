/*
 * Callback contract for a recorder's start, audio chunks, stop and cancel.
 */
package com.vivo.phonehandoff.record

interface IRecordListener {
    fun onRecordStart()

    fun onAudioProcess(data: ByteArray, length: Int)

    fun onRecordStop()

    fun onRecordCancel()
}
