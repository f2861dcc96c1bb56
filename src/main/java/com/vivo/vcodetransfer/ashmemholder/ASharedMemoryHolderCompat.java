/*
 * Wraps a SharedMemory that is passed through a Parcel and lets the holder read its whole content
 * as a byte array. Reading, releasing and writing share the object's lock, so a read cannot
 * overlap with release closing the region. After release, reads return null.
 */
package com.vivo.vcodetransfer.ashmemholder;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * vcode服务共享出来的只读内存(状态表), 由客户端持有; 每次读取取整块内容, 不再使用时release
 */
@Keep
public class ASharedMemoryHolderCompat implements Parcelable {
    private SharedMemory mMemory;

    public ASharedMemoryHolderCompat(SharedMemory memory) {
        mMemory = memory;
    }

    /**
     * Maps and copies the full region on each call; returns null after release or when mapping
     * fails.
     */
    public synchronized byte[] getAshMemData() {
        if (mMemory == null) {
            return null;
        }
        try {
            ByteBuffer buffer = mMemory.mapReadOnly();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            SharedMemory.unmap(buffer);
            return data;
        } catch (ErrnoException e) {
            return null;
        }
    }

    /**
     * Clearing the field makes later calls do nothing, so the region is closed only once.
     */
    public synchronized void release() {
        if (mMemory != null) {
            mMemory.close();
            mMemory = null;
        }
    }

    @Override
    public int describeContents() {
        return CONTENTS_FILE_DESCRIPTOR;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        // Must not be called after release, because the field is then null.
        mMemory.writeToParcel(dest, flags);
    }

    public static final Creator<ASharedMemoryHolderCompat> CREATOR = new Creator<ASharedMemoryHolderCompat>() {
        @Override
        public ASharedMemoryHolderCompat createFromParcel(Parcel in) {
            return new ASharedMemoryHolderCompat(SharedMemory.CREATOR.createFromParcel(in));
        }

        @Override
        public ASharedMemoryHolderCompat[] newArray(int size) {
            return new ASharedMemoryHolderCompat[size];
        }
    };
}
