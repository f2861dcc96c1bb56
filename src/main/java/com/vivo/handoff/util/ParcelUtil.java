/*
 * Turns Parcelable objects into byte arrays and back using short-lived pooled Parcels, and writes
 * or reads length-prefixed byte arrays and strings inside an existing Parcel. The prefix is -1 for
 * null and 0 for empty, so each read call must match the writer's call in the same order.
 * unpackMsg wraps unpack for MsgBeanBytes and turns any exception into null.
 */
package com.vivo.handoff.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.handoff.service.aidl.MsgBeanBytes;
import com.vivo.vsync.log.SyncLogger;

public class ParcelUtil {
    public final static String TAG = "ParcelUtil";
    /**
     * 序列化操作，将Parcelable子类转换成字节数组
     *
     * @param c 参数不为null
     * @return 序列化后的字节数组
     */
    public static byte[] pack(Parcelable c) {
        Parcel p = Parcel.obtain();
        c.writeToParcel(p, 0);
        byte[] result = p.marshall();
        // The Parcel goes back to the pool only after marshall has produced the result array.
        p.recycle();
        return result;
    }

    /**
     * 解序列化，从字节数组重创建Parcel对象
     *
     * @param buff 参数不为null
     * @param creator 参数不为null
     * @return 解序列化后的对象
     */
    public static <T> T unpack(byte[] buff, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        p.unmarshall(buff, 0, buff.length);
        // unmarshall leaves the position after the data, so rewinding to 0 lets the creator read
        // from the first field.
        p.setDataPosition(0);
        T obj = creator.createFromParcel(p);
        p.recycle();
        return obj;
    }

    /**
     * 从字节数组解序列化MsgBeanBytes对象，出现异常时返回null
     *
     * @param buff 序列化的字节数组
     * @return 解序列化后的对象
     */
    public static MsgBeanBytes unpackMsg(byte[] buff) {
        MsgBeanBytes mbb = null;
        // If buff is null, buff.length throws inside the try and the log shows len:-1.
        int len = -1;
        try {
            len = buff.length;
            mbb = unpack(buff, MsgBeanBytes.CREATOR);
        } catch (Exception e) {
            SyncLogger.logDebugError(TAG, "unpackMsg exception, len:" + len, e);
            return null;
        }

        return mbb;
    }

    /**
     * 从Parcel中读取字节数组数据，用来解序列化包含字节数组的Parcel对象
     *
     * @param p 参数不为null
     * @return 解序列化后的字节数组
     */
    public static byte[] readBytes(Parcel p) {
        byte[] data = null;
        int len = p.readInt();
        // A negative prefix gives null, and 0 gives an empty array without reading any more data,
        // which mirrors writeBytes.
        if (len >= 0) {
            if (len == 0) {
                data = new byte[] { };
            } else {
                data = new byte[len];
                p.readByteArray(data);
            }
        }
        return data;
    }

    /**
     * 写入字节数组数据到Parcel对象中，
     * 用来序列化包含字节数组的Parcel对象
     *
     * @param p 序列化返回的Parcel对象
     * @param data 序列化的字节数组
     */
    public static void writeBytes(Parcel p, final byte[] data) {
        if (data == null) {
            p.writeInt(-1);
            return;
        }
        if (data.length == 0) {
            p.writeInt(0);
            return;
        }
        p.writeInt(data.length); // 正文长度
        p.writeByteArray(data);
    }

    /**
     * 从Parcel中读取字符串数据，用来解序列化包含字符串数据的Parcel对象
     *
     * @param p 参数不为null
     * @return 解序列化后的字符串
     */
    public static String readString(Parcel p) {
        String str = null;
        int len = p.readInt();
        if (len >= 0) {
            if (len == 0) {
                str = "";
            } else {
                byte[] data;
                data = new byte[len];
                p.readByteArray(data);
                // getBytes and new String both use the platform default charset, so the prefix
                // counts encoded bytes, not characters, and both sides must share that charset.
                str = new String(data);
            }
        }
        return str;
    }

    /**
     * 写入字符串到Parcel对象中，用来序列化包含字符串的Parcel对象
     *
     * @param p 序列化返回的Parcel对象
     * @param str 序列化的字符串
     */
    public static void writeString(Parcel p, final String str) {
        if (str == null) {
            p.writeInt(-1);
            return;
        }
        if (str.equals("")) {
            p.writeInt(0);
            return;
        }
        byte[] data = str.getBytes();
        p.writeInt(data.length); // 正文长度
        p.writeByteArray(data);
    }

}
