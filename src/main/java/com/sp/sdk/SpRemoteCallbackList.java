package com.sp.sdk;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import com.sp.sdk.log.SdkLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * This remote callback class record the callback which caller regist ,
 * We will limit 5 pre package ,avoid DOS attack
 *
 * @hide CAUTION:
 *     if you want use this class , you must use
 *     spRegister(String, callback, Object cookie)
 *     spUnregister(callback)
 *     these two API, only difference with normal RemoteCallbackList register/unregister is
 *     register with the register package name
 */

public class SpRemoteCallbackList<E extends IInterface>
        extends RemoteCallbackList<E> {

    /**
     * Limit per owner package name, counted over live entries in mRegisterCounter.
     */
    private static final int MAX_CALLBACKS = 5;

    /**
     * Keyed by callback binder. An entry is removed on unregister or when the client dies, which
     * frees a slot for its package. Guarded by its own monitor.
     */
    private HashMap<IBinder, SpCookie> mRegisterCounter =
            new HashMap<IBinder, SpCookie>();

    /** @hide */
    public SpRemoteCallbackList() {
        super();
    }

    /**
     * Linear scan over all entries; callers must hold mRegisterCounter.
     */
    private int countForPackage(String pkgName) {
        int count = 0;
        Collection<SpCookie> values = mRegisterCounter.values();
        for (SpCookie spCookie : values) {
            if (spCookie.owner.equals(pkgName)) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Count and insert happen under one lock, so two threads cannot both take the fifth slot. An
     * existing entry for the same binder still counts, so a package holding 5 entries cannot
     * re-register even one of them: the sixth call returns null.
     */
    private <N extends IInterface> SpCookie checkThenIncrease(String
                                                                     modulePkgName,
                                                             IBinder binder, Object cookie) {
        synchronized (mRegisterCounter) {
            if (countForPackage(modulePkgName) >= MAX_CALLBACKS) {
                return null;
            } else {
                SpCookie spCookie = new SpCookie(modulePkgName, cookie);
                mRegisterCounter.put(binder, spCookie);
                return spCookie;
            }
        }
    }

    private <N extends IInterface> void decrease(IBinder binder) {
        synchronized (mRegisterCounter) {
            mRegisterCounter.remove(binder);
        }
    }

    /**
     * Register a callback into the list. The callback will never be called
     *  again if your binder is dead, store the modulePkgName to avoid
     *   over size of hash map , we will check the size of register
     *       already.
     * 每个模块只能注册最多5个回调，用于避免/防DOS
     * @param modulePkgName  module packge name
     * @param callback  The callback interface to be registered.
     * @param cookie A cookie you can supply to sometime later identify * this registration.
     * @return true if the callback is actually added (or already there);
     *     false otherwise.
     */
    public boolean spRegister(String modulePkgName, E callback,
                                                         Object cookie) {
        if (TextUtils.isEmpty(modulePkgName) || callback == null) {
            return false;
        }
        // The counter entry is written before register(), and register() receives the SpCookie
        // wrapper, not the caller's cookie.
        SpCookie spCookie = checkThenIncrease(modulePkgName,
                callback.asBinder(), cookie);
        if (spCookie == null) {
            SdkLog.e(modulePkgName + " register too " +
                    "many callbacks");
            return false;
        } else {
            return register(callback, spCookie);
        }
    }

    /**
     * Unregister a previouly resgistered callback interface.
     * @param callback The callback interface to unregister.
     * @return true if the callback is not null;
     *     false otherwise.
     * @see #register
     */
    public boolean spUnregister(E callback) {
        if (callback != null) {
            decrease(callback.asBinder());
            unregister(callback);
            return true;
        } else {
            return false;
        }
    }

    public boolean spUnregisterSystemState(E callback, List<SpSystemStateManager.SystemStateRecord> list) {

        if (callback == null || list == null) return spUnregister(callback);

        dumpSpCookieTest();

        // The entry is removed before spRegister so it does not count against the limit when
        // re-added; spRegister takes the same monitor again, which is reentrant. Example: cookie
        // [A, B, C] and list [B] re-register with [A, C], original order kept. An unknown callback
        // returns false.
        synchronized (mRegisterCounter) {
            SpCookie coolie = mRegisterCounter.get(callback.asBinder());
            List<SpSystemStateManager.SystemStateRecord> leftList = new ArrayList<>();
            if (coolie != null) {
                if(coolie.cookie instanceof List) {
                    List<SpSystemStateManager.SystemStateRecord> origList =
                            (List<SpSystemStateManager.SystemStateRecord>)coolie.cookie;
                    for(SpSystemStateManager.SystemStateRecord record : origList){
                        leftList.add(record);
                    }
                }
                leftList.removeAll(list);
                mRegisterCounter.remove(callback.asBinder());

                return spRegister((String)coolie.owner, callback, leftList);
            }
            return false;
        }
    }

    @Override
    public void onCallbackDied(E callback,Object cookie) {
        SdkLog.d("onCallbackDied " + (cookie == null ? "null" :
                ((SpCookie)cookie).owner));
        if (callback != null) {
            decrease(callback.asBinder());
        }
    }

    /**
     * Unwraps the SpCookie so broadcast code sees the cookie the caller passed to spRegister.
     */
    @Override
    public Object getBroadcastCookie(int index) {
        Object o = super.getBroadcastCookie(index);
        if (o != null) {
            return ((SpCookie)o).cookie;
        }
        return null;
    }

    private class SpCookie {
        String owner;
        Object cookie;

        SpCookie(String owner,Object cookie) {
            this.owner = owner;
            this.cookie = cookie;
        }
    }

    private void dumpSpCookieTest() {
        synchronized (mRegisterCounter) {
            int total  = mRegisterCounter.size();
            int index = 1;
            for(IBinder binder : mRegisterCounter.keySet()) {
                SdkLog.d(index + " in " + total + ", " + binder + " : owner:" + mRegisterCounter.get(binder).owner + " cookie:"
                        + mRegisterCounter.get(binder).cookie);
                index++;
            }
        }
    }
}
