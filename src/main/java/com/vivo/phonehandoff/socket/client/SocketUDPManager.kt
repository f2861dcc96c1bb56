/*
 * Exchanges raw UDP datagrams with a single peer over one socket bound to SERVER_PORT. start
 * launches a thread that runs run, which blocks in receive and passes packets to mSocketUDPReceive
 * only when their source IP matches the peer set by updateIpAddress. stop clears the running flag,
 * and the loop exits once the pending receive returns or times out. doSend targets an explicit
 * address or, when none is given, the same peer.
 */
package com.vivo.phonehandoff.socket.client

import com.vivo.phonehandoff.util.VLog
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketAddress

class SocketUDPManager : Runnable {
    interface SocketUDPReceive {
        fun onMessage(bytes: ByteArray, len: Int)
    }

    @Volatile
    private var isRunning = false

    @Volatile
    private var mReceiveThread: Thread? = null

    private val mDatagramSocket: DatagramSocket
    private lateinit var mPointAddress: SocketAddress

    var mSocketUDPReceive: SocketUDPReceive? = null
    init {
        // The port is bound on first getInstance, and a bind failure surfaces from that call.
        mDatagramSocket = DatagramSocket(SERVER_PORT)
        VLog.i(TAG, " udp socket init")
        // Receive blocks at most 60 s; a timeout lands in the catch and lets the loop re-check
        // isRunning.
        mDatagramSocket.soTimeout = 60000
    }

    fun start() {
        VLog.i(TAG, " udp socket start isRunning=$isRunning")
        if (isRunning) {
            return
        }
        isRunning = true
        mReceiveThread = Thread(this).also { it.start() }
    }

    fun start(ipAddress: String?) {
        updateIpAddress(ipAddress)
        start()
    }

    fun updateIpAddress(ipAddress: String?) {
        VLog.i(TAG, " udp socket updateIpAddress ipAddress=$ipAddress")
        if (ipAddress != null) {
            mPointAddress = InetSocketAddress(ipAddress, SERVER_PORT)
        }
    }

    fun stop() {
        isRunning = false
    }

    override fun run() {
        // Longer datagrams are truncated to 19200 bytes, and the buffer is reused, so data is
        // valid only during onMessage.
        val bys = ByteArray(19200)
        val mDatagramPacket = DatagramPacket(bys, bys.size)
        // If stop and start happen before an old thread wakes, the old thread sees a different
        // mReceiveThread and exits.
        while (isRunning && Thread.currentThread() === mReceiveThread) {
            try {
                mDatagramSocket.receive(mDatagramPacket)
                if (isFromPeer(mDatagramPacket)) {
                    onMessage(mDatagramPacket.data, mDatagramPacket.length)
                }
            } catch (e: Exception) {
                VLog.e(TAG, "udpsocket receive error:" + e.message)
            }
        }
    }

    /**
     * Compares only the IP, not the port; until a peer is set every packet is dropped.
     */
    private fun isFromPeer(packet: DatagramPacket): Boolean {
        if (!::mPointAddress.isInitialized) {
            return false
        }
        val peer = (mPointAddress as? InetSocketAddress)?.address ?: return false
        return peer == packet.address
    }

    fun onMessage(data: ByteArray, len: Int) {
        mSocketUDPReceive?.onMessage(data, len)
    }

    fun doSend(message: String) {
        val bytes = message.toByteArray(charset("UTF-8"))
        doSend(null, bytes, bytes.size)
    }

    fun doSend(address: SocketAddress?, msg: ByteArray?, size: Int) {
        var address = address
        if (address == null) {
            // Without a prior updateIpAddress, reading the lateinit field throws
            // UninitializedPropertyAccessException.
            address = mPointAddress
        }
        val datagramPacket = DatagramPacket(msg, size, address)
        mDatagramSocket.send(datagramPacket)
    }

    private object SocketUDPManagerHolder {
        val holder = SocketUDPManager()
    }

    companion object {
        const val TAG = "SocketUDPManager"
        const val SERVER_PORT = 10086

        @JvmStatic
        fun getInstance(): SocketUDPManager {
            return SocketUDPManagerHolder.holder
        }
    }
}
