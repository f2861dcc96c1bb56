/*
 * Holds a byte stream in a fixed-size circular array between a producer that calls put and a
 * consumer that calls get. Two indices mark the unread region, which runs from mStartPosition up
 * to mEndPosition and may wrap past the array end. Equal indices mean the buffer is empty, and
 * both indices are then set to 0. put polls until the whole chunk fits, copies it in and, once the
 * backlog reaches mNotifyTime chunks of mDataSize bytes, calls the listener so the reader can
 * drain it. get returns exactly the requested length and pads with zeros when too little data is
 * buffered.
 */
package com.vivo.phonehandoff.cache

/**
 * bufferSize fixes the array length. A chunk can never take the last free byte, so at most
 * bufferSize - 1 bytes are buffered at once.
 */
class RingBufferCache(bufferSize: Int, name: String?, notifyTime: Int, dataSize: Int) {
    private val TAG = "RingBufferCache"

    /**
     * Guards the two indices. get takes only this lock, while put also holds the instance monitor,
     * so only one put runs at a time but a get can proceed while a put waits for room.
     */
    protected val mReadWriteLockObject = Any()

    val CODE_WRITE_SUCCESS = 0 // 写单元代码--成功
    val ERROR_CODE_OVERFLOW = 1 // 写单元代码--溢出
    val ERROR_CODE_NULL_DATA = -1 // 写单元代码--空对象

    protected var mBufferCache: ByteArray? = ByteArray(bufferSize) // 缓冲数据
    /**
     * Source of zero bytes that get copies in to pad a short read; it is not written after init.
     */
    protected var mBufferZero: ByteArray? = ByteArray(bufferSize)  // 空缓冲数组

    protected var mStartPosition = 0 // 开始位置指针
    protected var mEndPosition = 0   // 结束位置指针

    protected var mName: String?  // 缓冲区别名
    protected var mDataSize: Int // 目标对象数据大小
    /**
     * Number of mDataSize chunks that must be buffered before put calls the listener.
     */
    protected var mNotifyTime: Int
    private var mIRingBufferCacheListener: IRingBufferCacheListener? = null

    private var mIsNotEnoughSize = false


    fun setRingBufferListener(listener: IRingBufferCacheListener) {
        mIRingBufferCacheListener = listener
    }

    /**
     * True when ar cannot fit while leaving at least one byte free. For example, with array 10,
     * start 3 and end 8 there are 5 free bytes, so a 5-byte chunk gives true and a 4-byte chunk
     * gives false. Equal indices give false here, because put handles the empty case separately.
     */
    protected fun isNotEnoughSize(ar: ByteArray): Boolean {
        if (mStartPosition < mEndPosition && ar.size >= mBufferCache!!.size - mEndPosition + mStartPosition) {
            return true
        }
        if (mStartPosition > mEndPosition && ar.size >= mStartPosition - mEndPosition) {
            return true
        }
        return false
    }
    /**
     * 初始化缓冲对象
     */
    init {
        resetSilenceData(mBufferZero)
        mName = name
        mNotifyTime = notifyTime
        mDataSize = dataSize
    }
    /**
     * 向缓冲区尾部添加数据
     *
     * @param ar 添加的目标对象
     * @return int 写单元代码
     */
    @Synchronized
    fun put(ar: ByteArray?): Int {
        if (null == ar) {
            return ERROR_CODE_NULL_DATA
        }
        // On an empty buffer a chunk must be strictly smaller than the array. A larger chunk is
        // rejected without touching the indices.
        if (mStartPosition == mEndPosition && mStartPosition == 0 && ar.size >= mBufferCache!!.size) {
            return ERROR_CODE_OVERFLOW
        }
        // Polls every 40 ms until a reader has freed enough room. The instance monitor stays held
        // while sleeping, so other put calls wait behind this one.
        var isNotEnoughSize = isNotEnoughSize(ar)
        while (isNotEnoughSize) {
            try {
                Thread.sleep(40)
            } catch (e: Exception) {
            }
            isNotEnoughSize = synchronized(mReadWriteLockObject) { isNotEnoughSize(ar) }
        }
        // Re-checks the space under the lock because a reader may have moved the indices; at most
        // one branch copies the chunk.
        synchronized(mReadWriteLockObject) {
            if (mStartPosition < mEndPosition && ar.size < mBufferCache!!.size - mEndPosition + mStartPosition) {
                // The copy stays contiguous only when it ends before the array's last byte;
                // otherwise it is split.
                if (ar.size < mBufferCache!!.size - mEndPosition) {
                    System.arraycopy(ar, 0, mBufferCache, mEndPosition, ar.size)
                    mEndPosition += ar.size
                } else {
                    // Split write. For example, with array 10, start 3, end 8 and a 4-byte chunk,
                    // two bytes go to 8..9, two go to 0..1, and end becomes 4 - 2 = 2.
                    System.arraycopy(
                        ar,
                        0,
                        mBufferCache,
                        mEndPosition,
                        mBufferCache!!.size - mEndPosition
                    )
                    System.arraycopy(
                        ar,
                        mBufferCache!!.size - mEndPosition,
                        mBufferCache,
                        0,
                        ar.size - (mBufferCache!!.size - mEndPosition)
                    )
                    // The right-hand side still reads the old mEndPosition, because the assignment
                    // happens after it is evaluated.
                    mEndPosition = ar.size - (mBufferCache!!.size - mEndPosition)
                }
            } else if (mStartPosition > mEndPosition && ar.size < mStartPosition - mEndPosition) {
                // In the wrapped state the free space is the gap between end and start, so this
                // copy never crosses the array edge.
                System.arraycopy(ar, 0, mBufferCache, mEndPosition, ar.size)
                mEndPosition += ar.size
            } else if (mStartPosition == mEndPosition && mStartPosition == 0 && ar.size < mBufferCache!!.size) {
                // Empty buffer: the chunk is written from index 0, and the also sets
                // mStartPosition to 0 while passing 0 as the destination offset.
                System.arraycopy(ar, 0, mBufferCache, 0.also { mStartPosition = it }, ar.size)
                mEndPosition = ar.size
            }
        }

        // Integer division counts whole chunks. For example, with mDataSize 320 and mNotifyTime 3
        // the listener fires on each put that leaves 960 or more bytes buffered. The callback runs
        // on the writer's thread, outside the lock.
        if (getSize() / mDataSize >= mNotifyTime) {
            if (null != mIRingBufferCacheListener) {
                mIRingBufferCacheListener!!.onEnque()
            }
        }
        return CODE_WRITE_SUCCESS
    }

    /**
     * 从缓冲区头部取数据
     *
     * @param dataSize 数据大小
     * @return ByteArray 数据对象
     */
    operator fun get(dataSize: Int): ByteArray {
        // The result is sized to dataSize up front, and any bytes not filled from the buffer come
        // from mBufferZero.
        val ar = ByteArray(dataSize)
        synchronized(mReadWriteLockObject) {
            if (dataSize > mBufferCache!!.size) {
                System.arraycopy(mBufferZero, 0, ar, 0, dataSize)
            }
            // A start index at or past end covers both the wrapped state and the empty state.
            if (mStartPosition >= mEndPosition) {
                if (mStartPosition > mEndPosition) { // 缓冲区不存在空数据段
                    if (dataSize <= mBufferCache!!.size - mStartPosition) { // 取数不跨“边界”
                        System.arraycopy(mBufferCache, mStartPosition, ar, 0, dataSize)
                        mStartPosition += dataSize
                        if (mStartPosition == mEndPosition) {
                            mStartPosition = 0.also { mEndPosition = it }
                        }
                    } else { // 取数跨“边界”
                        // Read across the edge with enough data. For example, with array 10, start
                        // 7, end 3 and dataSize 5, three bytes come from 7..9, two come from 0..1,
                        // and start becomes 5 - 3 = 2.
                        if (dataSize <= mBufferCache!!.size - mStartPosition + mEndPosition) {
                            System.arraycopy(
                                mBufferCache,
                                mStartPosition,
                                ar,
                                0,
                                mBufferCache!!.size - mStartPosition
                            )
                            System.arraycopy(
                                mBufferCache,
                                0,
                                ar,
                                mBufferCache!!.size - mStartPosition,
                                dataSize - (mBufferCache!!.size - mStartPosition)
                            )
                            mStartPosition =
                                dataSize - (mBufferCache!!.size - mStartPosition) // 重置开始指针位置
                            if (mStartPosition == mEndPosition) {
                                mStartPosition = 0.also { mEndPosition = it }
                            }
                        } else {
                            // Less data than requested: the call returns everything buffered,
                            // zero-fills the rest and marks the buffer empty.
                            System.arraycopy(
                                mBufferCache,
                                mStartPosition,
                                ar,
                                0,
                                mBufferCache!!.size - mStartPosition
                            )
                            System.arraycopy(
                                mBufferCache,
                                0,
                                ar,
                                mBufferCache!!.size - mStartPosition,
                                mEndPosition
                            )
                            System.arraycopy(
                                mBufferZero,
                                0,
                                ar,
                                mBufferCache!!.size - mStartPosition + mEndPosition,
                                dataSize - (mBufferCache!!.size - mStartPosition + mEndPosition)
                            )
                            mStartPosition = 0.also { mEndPosition = it }
                        }
                    }
                } else {
                    // Empty buffer: the read is all zeros and the indices stay at 0.
                    System.arraycopy(mBufferZero, 0, ar, 0, dataSize)
                }
            } else {
                // Unwrapped state, where the data lies between start and end without crossing the
                // edge.
                if (dataSize <= mEndPosition - mStartPosition) { // 取数不跨“边界”
                    System.arraycopy(mBufferCache, mStartPosition, ar, 0, dataSize)
                    mStartPosition += dataSize
                    if (mStartPosition == mEndPosition) {
                        mStartPosition = 0.also { mEndPosition = it }
                    }
                } else {
                    // Short read: the buffered bytes come first, then zeros, and the buffer is
                    // emptied. For example, start 2, end 5 and dataSize 8 give 3 data bytes
                    // followed by 5 zeros.
                    System.arraycopy(
                        mBufferCache,
                        mStartPosition,
                        ar,
                        0,
                        mEndPosition - mStartPosition
                    )
                    System.arraycopy(
                        mBufferZero,
                        0,
                        ar,
                        mEndPosition - mStartPosition,
                        dataSize - mEndPosition + mStartPosition
                    )
                    mStartPosition = 0.also { mEndPosition = it }
                }
            }
        }
        return ar
    }

    /**
     * Fills the given array with zeros; a null array is ignored.
     */
    private fun resetSilenceData(ar: ByteArray?) {
        if (null == ar) {
            return
        }
        val len = ar.size
        var index = 0
        while (index < len) {
            ar[index] = 0
            index++
        }
    }

    /**
     * 获取缓冲区数据大小
     *
     * @return int 数据大小
     */
    fun getSize(): Int {
        // Derived from the indices alone. For example, with array 10, start 7 and end 3 the size
        // is 10 - 7 + 3 = 6.
        return if (mStartPosition < mEndPosition) {
            mEndPosition - mStartPosition
        } else if (mStartPosition > mEndPosition) {
            mBufferCache!!.size - mStartPosition + mEndPosition
        } else {
            return 0
        }
    }

    /**
     * Discards all buffered data by moving both indices to 0; the bytes in the array are left as
     * they are.
     */
    fun resetData() {
        synchronized(mReadWriteLockObject) {
            mStartPosition = 0.also { mEndPosition = it }
        }
    }
}
