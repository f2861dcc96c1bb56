package com.vivo.phonehandoff;

import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcel;

/**
 * Robolectric's Parcel, but marshall() of a Parcel holding binders fails as on a device, with a RuntimeException
 * (Robolectric throws an AssertionError), so code that catches it takes its Bundle path as it would there.
 */
@Implements(Parcel.class)
public class DeviceParcel extends ShadowParcel {
    /**
     * Only the AssertionError case changes; a successful marshall returns ShadowParcel's bytes as
     * before.
     */
    @Implementation
    protected static byte[] nativeMarshall(long nativePtr) {
        try {
            return ShadowParcel.nativeMarshall(nativePtr);
        } catch (AssertionError e) {
            throw new RuntimeException("Tried to marshall a Parcel that contained Binder objects.", e);
        }
    }
}
