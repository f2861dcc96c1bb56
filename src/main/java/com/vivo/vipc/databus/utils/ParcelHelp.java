/*
 * Converts Parcelable objects to and from byte arrays: parcelData marshalls an object into a
 * Parcel's bytes, and getParcelable unmarshalls bytes and rebuilds an instance through the class's
 * public static CREATOR field. Creators found by reflection are cached per class in a shared map
 * guarded by its own lock.
 */
package com.vivo.vipc.databus.utils;

import android.os.Parcel;
import android.os.ParcelFormatException;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.vivo.vipc.internal.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Parcel辅助类
 */
public final class ParcelHelp {

    private static final String TAG = "ParcelHelp";

    /**
     * Keyed by Class.toString(); only successful lookups are stored, so a class without CREATOR is
     * looked up again on every call.
     */
    private static final HashMap<String, Parcelable.Creator<?>> mCreators
            = new HashMap<String, Parcelable.Creator<?>>();

    /**
     * 根据字节数组获取序列字体
     * @param cls 类型
     * @param bytes 字节数组
     * @return 返回序列字体
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static Parcelable getParcelable(Class cls, byte[] bytes) {
        if (bytes == null) {
            LogUtils.e(TAG, "process---" + "bytes=null");
            return null;
        }

        if (cls == null) {
            String error = cls + " has no ParameterizedType";
            LogUtils.e(TAG, error);
            throw new IllegalArgumentException(error);
        }
        Parcel parcel = Parcel.obtain();

        parcel.unmarshall(bytes, 0, bytes.length);
        // Unmarshalling leaves the position at the end, so it is reset to 0 before the creator
        // reads.
        parcel.setDataPosition(0);
        try {
            Parcelable.Creator creator = getCreator(cls);
            if (creator != null) {
                return (Parcelable) creator.createFromParcel(parcel);
            }
            String error = "Parcelable protocol requires " +
                    "a non-null static Parcelable.Creator object called " +
                    "CREATOR on class " +
                    cls.toString();
            LogUtils.e(TAG, error);
            // This exception is caught just below, so a missing CREATOR, like any failure while
            // reading, ends in a logged error and a null return; the parcel is recycled in every
            // case.
            throw new ParcelFormatException(error);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            return null;
        } finally {
            parcel.recycle();
        }
    }

    private static Parcelable.Creator getCreator(Class cls) {
        String key = cls.toString();
        synchronized (mCreators) {
            Parcelable.Creator creator = mCreators.get(key);
            if (creator == null) {
                try {
                    Field f = cls.getField("CREATOR");
                    // The static field is read with a null receiver; lookup errors are only logged
                    // and leave creator null.
                    creator = (Parcelable.Creator) f.get(null);
                } catch (IllegalArgumentException e) {
                    LogUtils.e(TAG, e.toString());
                } catch (IllegalAccessException e) {
                    LogUtils.e(TAG, e.toString());
                } catch (NoSuchFieldException e) {
                    LogUtils.e(TAG, e.toString());
                }

                if (creator != null) {
                    mCreators.put(key, creator);
                }
            }
            return creator;
        }
    }

    /**
     * 讲parcelable对象转化为字节数组
     * @param parcelable parcelable对象
     * @return 返回字节数组
     */
    public static byte[] parcelData(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        // The Parcel is recycled after marshalling, so only the returned byte array outlives this
        // call.
        parcelable.writeToParcel(parcel, parcelable.describeContents());
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

}
