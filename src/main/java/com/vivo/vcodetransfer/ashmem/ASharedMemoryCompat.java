/*
 * Carries a byte array across a Parcel through an anonymous SharedMemory region instead of inline
 * bytes. writeToParcel writes the length, copies the data into a newly created region, makes it
 * read-only and writes its descriptor. CREATOR reads the length, rebuilds the SharedMemory and
 * copies the bytes back out. A length of 0 means there is no data and no descriptor follows, so
 * both sides depend on this order.
 */
package com.vivo.vcodetransfer.ashmem;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.OsConstants;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * 大数据(dataEvent > 128K)通过匿名共享内存传给vcode服务: 写入时把数据放进一块SharedMemory, 读出时从中取回
 */
@Keep
public class ASharedMemoryCompat implements Parcelable {
    private static final String ASM_NAME = "vcode-data";

    /**
     * Null and empty data both travel as length 0 and are read back as null.
     */
    private byte[] mData;

    public ASharedMemoryCompat() {
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    @Override
    public int describeContents() {
        // Declares that the parcel carries a file descriptor, which the SharedMemory adds.
        return CONTENTS_FILE_DESCRIPTOR;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mData == null || mData.length == 0) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(mData.length);
        SharedMemory memory = null;
        try {
            // The region is exactly as large as the data, so the reader copies exactly length
            // bytes.
            memory = SharedMemory.create(ASM_NAME, mData.length);
            ByteBuffer buffer = memory.mapReadWrite();
            buffer.put(mData);
            SharedMemory.unmap(buffer);
            // The region is mapped read-write to fill it, then lowered to read-only after the
            // unmap, so the receiver can only map it for reading.
            memory.setProtect(OsConstants.PROT_READ);
            // the parcel keeps its own copy of the descriptor
            memory.writeToParcel(dest, flags);
        } catch (ErrnoException e) {
            // ErrnoException is checked and writeToParcel cannot declare it, so it is wrapped in
            // an unchecked exception.
            throw new IllegalStateException("ashmem create failed", e);
        } finally {
            if (memory != null) {
                // The local SharedMemory is closed on every path, after its descriptor has been
                // written.
                memory.close();
            }
        }
    }

    public static final Creator<ASharedMemoryCompat> CREATOR = new Creator<ASharedMemoryCompat>() {
        @Override
        public ASharedMemoryCompat createFromParcel(Parcel in) {
            ASharedMemoryCompat compat = new ASharedMemoryCompat();
            int length = in.readInt();
            if (length <= 0) {
                return compat;
            }
            SharedMemory memory = SharedMemory.CREATOR.createFromParcel(in);
            try {
                // If mapping fails, the result holds null data. The SharedMemory is closed in
                // every case once its bytes have been copied.
                ByteBuffer buffer = memory.mapReadOnly();
                byte[] data = new byte[length];
                buffer.get(data);
                SharedMemory.unmap(buffer);
                compat.mData = data;
            } catch (ErrnoException e) {
                compat.mData = null;
            } finally {
                memory.close();
            }
            return compat;
        }

        @Override
        public ASharedMemoryCompat[] newArray(int size) {
            return new ASharedMemoryCompat[size];
        }
    };
}
