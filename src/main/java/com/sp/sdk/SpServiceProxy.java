/*
 * Client-side binder proxy that turns each ISpServiceManager call into one transaction on the
 * binder held in mRemote. Each synchronous method obtains a request and a reply parcel, writes the
 * interface token, marshals its arguments in a fixed order, transacts with a numeric code, then
 * calls readException before unmarshalling the reply. Both parcels are recycled in a finally
 * block. Nothing in the parcel labels the fields, so each method's argument order, types and code
 * must match what the server reads. Caught failures are logged through SdkLog and turned into a
 * fallback value such as false, -1, 0, null or an empty object. Two methods send one-way
 * transactions with no reply parcel.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.ISpNativeProcessObserver;
import com.sp.sdk.observer.ISpProcessObserver;
import com.sp.sdk.proc.SpNativeProcessRecord;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.proc.SpRecentTask;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.scene.SpSceneEventRecord;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;
import com.sp.sdk.speedup.SpeedUpRequestRecord;
import com.sp.sdk.util.ParcelUtils;

import java.util.List;

/**
 * The binder is the proxy's only state, and every call uses its own locally obtained parcels, so
 * calls share nothing but mRemote.
 */
public class SpServiceProxy implements ISpServiceManager {
    /**
     * Every transaction goes through this binder, and it is never reassigned after construction.
     */
    private final IBinder mRemote;

    /**
     * The binder is stored as given. If the remote process dies, transact throws a
     * RemoteException, which each method catches and logs.
     */
    public SpServiceProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        // Returns the exact binder passed to the constructor, not a wrapper.
        return mRemote;
    }

    @Override
    public int getApiVersion() {
        // Parcels come from a pool and must be recycled exactly once. The finally block below does
        // this even when the try block returns.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Written first in every request so the receiving side can check which interface the
            // parcel is meant for before it reads any argument.
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // Flags 0 make this a blocking call: the thread waits until the server has filled
            // reply.
            mRemote.transact(1, data, reply, 0);
            // Rethrows any exception the server wrote into the reply, before the result is read.
            // Because the catch is for Exception, such a rethrow is logged like a transport error.
            reply.readException();
            // The int is read before finally recycles reply, so the returned value is unaffected
            // by recycling.
            return reply.readInt();
        } catch (Exception e) {
            SdkLog.e("getApiVersion failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        // Reached only after a caught failure, so callers get -1 whenever the version could not be
        // fetched.
        return -1;
    }

    @Override
    public boolean registerProcessObserver(String observerName, ISpProcessObserver observer,
            List<String> initScenes) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // The server must read these in the same order: name, then observer binder, then scene
            // list.
            ParcelUtils.writeString(data, observerName);
            // Only the observer's binder crosses the process boundary, giving the server a handle
            // to call back through. A null observer is sent as a null binder instead of failing
            // here.
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            // writeStringList writes a null marker for a null list, so the server can tell null
            // from empty.
            data.writeStringList(initScenes);
            mRemote.transact(2001, data, reply, 0);
            reply.readException();
            // Any nonzero int counts as success. For example, a reply of 1 or 2 gives true, and 0
            // gives false.
            result = reply.readInt() != 0;
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        // Still false if marshalling, transact or reading the reply threw.
        return result;
    }

    @Override
    public boolean unregisterProcessObserver(ISpProcessObserver observer) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // Only the binder is sent, with no name, so the server has nothing but the binder to
            // find the registration by.
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            mRemote.transact(2002, data, reply, 0);
            reply.readException();
            // Same nonzero-means-true rule as registration.
            result = reply.readInt() != 0;
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean registerNativeProcessObserver(String observerName,
            ISpNativeProcessObserver observer) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, observerName);
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            // This method catches only RemoteException. A runtime exception rethrown by
            // readException, or thrown while marshalling, therefore reaches the caller instead of
            // yielding false.
            mRemote.transact(2010,
                    data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } catch (RemoteException e) {
            SdkLog.e("registerNativeProcessObserver failed!", e);
        } finally {
            // The parcels are recycled in the opposite order from most methods here. Both are
            // still recycled once, so the order makes no difference.
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    @Override
    public boolean unregisterNativeProcessObserver(ISpNativeProcessObserver observer) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            // Like its register counterpart, this catches only RemoteException, so runtime
            // exceptions reach the caller.
            mRemote.transact(2011,
                    data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } catch (RemoteException e) {
            SdkLog.e("registerNativeProcessObserver failed!", e);
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    @Override
    public SpProcessRecord getProcessRecord(int pid, boolean getDetail) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeInt(pid);
            // The flag is sent as int 1 or 0 to match a readInt on the server side.
            data.writeInt(getDetail ? 1 : 0);
            mRemote.transact(2003, data, reply, 0);
            reply.readException();
            // readTypedObject reads a presence marker first. A null record from the server
            // therefore returns null, just as a failure does, and callers cannot tell the two
            // apart.
            return reply.readTypedObject(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getProcessRecord failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return null;
    }

    @Override
    public List<SpProcessRecord> getProcessRecordByName(String pkg, boolean getDetail) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // The package name goes through ParcelUtils.writeString, as every string argument in
            // this class does.
            ParcelUtils.writeString(data, pkg);
            data.writeInt(getDetail ? 1 : 0);
            mRemote.transact(2004, data, reply, 0);
            reply.readException();
            // createTypedArrayList returns null when the server wrote a null list, and an empty
            // list when it wrote zero records.
            return reply.createTypedArrayList(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getProcessRecordByName failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        // Same null fallback on failure as the single-record query.
        return null;
    }

    @Override
    public List<SpProcessRecord> getForegroundProcessRecord(boolean getDetail) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // With no other argument, the detail flag is the whole request body.
            data.writeInt(getDetail ? 1 : 0);
            mRemote.transact(2005, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getForegroundProcessRecord failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return null;
    }

    @Override
    public List<SpProcessRecord> getAllProcessRecord(boolean getDetail) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeInt(getDetail ? 1 : 0);
            mRemote.transact(2006, data, reply, 0);
            reply.readException();
            // Each element is built through SpProcessRecord.CREATOR, so the server must write
            // records in that class's parcel layout.
            return reply.createTypedArrayList(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getAllProcessRecord failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return null;
    }

    @Override
    public List<SpPackageRecord> getPackageRecord(String pkg, boolean getDetail) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, pkg);
            data.writeInt(getDetail ? 1 : 0);
            mRemote.transact(2007, data, reply, 0);
            reply.readException();
            // The elements are package records, so the reply layout must match
            // SpPackageRecord.CREATOR rather than the process record format.
            return reply.createTypedArrayList(SpPackageRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getPackageRecord failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return null;
    }

    @Override
    public List<SpPackageRecord> getPackageRecordByUid(int uid, boolean getDetail) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // The uid is written as a plain int, followed by the detail flag, in that order.
            data.writeInt(uid);
            data.writeInt(getDetail ? 1 : 0);
            mRemote.transact(2008, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(SpPackageRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getPackageRecordByUid failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return null;
    }

    @Override
    public List<SpPackageRecord> getAllPackageRecord(boolean getDetail) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeInt(getDetail ? 1 : 0);
            // The only argument is the detail flag, as in the all-processes query.
            mRemote.transact(2009, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(SpPackageRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getAllPackageRecord failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return null;
    }

    @Override
    public SpRecentTask getRecentTask() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // Sends only the interface token; the reply carries one typed object or a null marker.
            mRemote.transact(2012, data, reply, 0);
            reply.readException();
            return reply.readTypedObject(SpRecentTask.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getRecentTask failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return null;
    }

    @Override
    public List<SpNativeProcessRecord> getNativeProcessRecordByName(String name) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, name);
            mRemote.transact(2013, data, reply, 0);
            reply.readException();
            // Returns null both on failure and when the server sends a null list.
            return reply.createTypedArrayList(SpNativeProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getProcessRecordByName failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return null;
    }

    @Override
    public SpNativeProcessRecord getNativeProcessRecordByPid(int pid) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeInt(pid);
            mRemote.transact(2014, data, reply, 0);
            reply.readException();
            // A null marker from the server yields null here, the same value the method returns
            // after a failure.
            return reply.readTypedObject(SpNativeProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getProcessRecordByName failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return null;
    }

    @Override
    public List<SpNativeProcessRecord> getAllNativeProcessRecords(boolean getDetail) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // The only native-process query that sends a detail flag.
            data.writeInt(getDetail ? 1 : 0);
            mRemote.transact(2015, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(SpNativeProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getAllProcessRecord failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return null;
    }

    @Override
    public boolean registerActivityObserver(String observerName, ISpActivityObserver observer) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, observerName);
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            // Same request shape as the process observer registration, minus the scene list.
            mRemote.transact(3001, data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } catch (Exception e) {
            SdkLog.e("registerActivityObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean unregisterActivityObserver(ISpActivityObserver observer) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // Only the observer binder identifies what to remove.
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            mRemote.transact(3002, data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } catch (Exception e) {
            SdkLog.e("registerActivityObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean isMonkeyTesting() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            mRemote.transact(3003, data, reply, 0);
            reply.readException();
            // Only exactly 1 means true here. A reply of 2 gives false, unlike the nonzero checks
            // used by the observer methods.
            result = reply.readInt() == 1;
        } catch (Exception e) {
            SdkLog.e("isMonkeyTesting failed.", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void setGameSecen(String pkg, String data1, int data2, int data3, int data4) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Even with no return value, the call blocks for a reply so that readException can
            // surface server-side errors into the log.
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, pkg);
            ParcelUtils.writeString(data, data1);
            data.writeInt(data2);
            data.writeInt(data3);
            // The layout is two strings followed by three ints; their order is the whole contract
            // with the server.
            data.writeInt(data4);
            mRemote.transact(3004, data, reply, 0);
            reply.readException();
        } catch (Exception e) {
            SdkLog.e("setGameSecen failed.", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean setBundle(String pkg, Bundle ext) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, pkg);
            // The Bundle is written by calling writeToParcel on the object itself, which needs a
            // non-null instance. A null argument is therefore replaced by an empty Bundle, and the
            // server always finds a bundle to read.
            Bundle b = ext == null ? new Bundle() : ext;
            b.writeToParcel(data, 0);
            mRemote.transact(3005, data, reply, 0);
            reply.readException();
            // Success requires exactly 1 in the reply.
            result = reply.readInt() == 1;
        } catch (Exception e) {
            SdkLog.e("setBundle failed.", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public Bundle getBundle(String pkg) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Created before the call, so the method never returns null. After a failure, the caller
        // gets an empty Bundle.
        Bundle result = new Bundle();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, pkg);
            mRemote.transact(3006, data, reply, 0);
            reply.readException();
            // Reads the bundle in the same raw form that setBundle writes, with no null marker in
            // front.
            result.readFromParcel(reply);
        } catch (Exception e) {
            SdkLog.e("getBundle failed.", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean registerMiscObserver(String observerName, ISpMiscObserver observer) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, observerName);
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            // Same name-then-binder layout as the other observer registrations.
            mRemote.transact(3007, data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } catch (Exception e) {
            SdkLog.e("registerMiscObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean unregisterMiscObserver(ISpMiscObserver observer) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // Only the binder is sent. A null observer goes out as a null binder, and the server's
            // answer decides the result.
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            mRemote.transact(3008, data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } catch (Exception e) {
            SdkLog.e("unregisterMiscObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean registerSystemStateObserver(String observerName, ISpSystemStateObserver observer,
            List<SpSystemStateManager.SystemStateRecord> paras) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, observerName);
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            // writeTypedList writes a count and then each record, or a null marker for a null
            // list. The server must unmarshal SystemStateRecord in the same layout.
            data.writeTypedList(paras);
            mRemote.transact(5001, data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } catch (RemoteException e) {
            SdkLog.e("registerSceneEventObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean unregisterSystemStateObserver(ISpSystemStateObserver observer,
            List<SpSystemStateManager.SystemStateRecord> paras) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            // The record list is sent on removal as well, in the same position after the binder.
            data.writeTypedList(paras);
            mRemote.transact(5002, data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } catch (RemoteException e) {
            SdkLog.e("unregisterSceneEventObserver failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public int getSystemState(String observerName, int stateArg) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // 0 is the fallback, so a failure cannot be told apart from a real state value of 0.
        int result = 0;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, observerName);
            data.writeInt(stateArg);
            mRemote.transact(5003, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } catch (RemoteException e) {
            SdkLog.e("getSystemState failed!", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void reportAppScene(SpSceneEventRecord record) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // writeTypedObject writes a presence marker first, so a null record is sent as null
            // rather than throwing locally.
            data.writeTypedObject(record, 0);
            // FLAG_ONEWAY with a null reply makes transact return without waiting. Server-side
            // errors never come back, so only local transport failures reach the catch.
            mRemote.transact(8001, data, null,
                    IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            SdkLog.e("reportAppScene failed!", e);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void speedUp(SpeedUpRequestRecord record) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // Same one-way layout as reportAppScene: interface token, then a typed record.
            data.writeTypedObject(record, 0);
            // The caller is not blocked by the server's work, and no result or server exception is
            // returned.
            mRemote.transact(6001, data, null,
                    IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            SdkLog.e("speedUp failed!", e);
        } finally {
            data.recycle();
        }
    }

    @Override
    public long evaluate(SpCallerRecord callerRecord, String name, Bundle arg) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // The caller record goes first, ahead of the method's own arguments, as in every
            // caller-tagged request below.
            data.writeTypedObject(callerRecord, 0);
            ParcelUtils.writeString(data, name);
            // writeBundle writes a length marker, so unlike setBundle a null argument can be sent
            // as is.
            data.writeBundle(arg);
            mRemote.transact(6002, data, reply, 0);
            reply.readException();
            // The result is read as a long; -1 is returned only after a caught RemoteException.
            return reply.readLong();
        } catch (RemoteException e) {
            // Only the exception's string form is logged, not its stack trace.
            SdkLog.e("evaluate failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return -1;
    }

    @Override
    public boolean removeTask(SpCallerRecord callerRecord, int taskId, String reason, int flag) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerRecord, 0);
            data.writeInt(taskId);
            ParcelUtils.writeString(data, reason);
            data.writeInt(flag);
            mRemote.transact(6003, data, reply, 0);
            reply.readException();
            // Nonzero means the removal succeeded.
            result = reply.readInt() != 0;
        } catch (RemoteException e) {
            SdkLog.e("removeTask failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public int[] removeTaskForApp(SpCallerRecord callerRecord, int uid, String microAppId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The empty default covers a RemoteException. createIntArray returns null if the server
        // wrote a null array, so callers can receive either null or an empty array.
        int[] result = new int[0];
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerRecord, 0);
            data.writeInt(uid);
            ParcelUtils.writeString(data, microAppId);
            mRemote.transact(6004, data, reply, 0);
            reply.readException();
            result = reply.createIntArray();
        } catch (RemoteException e) {
            SdkLog.e("removeTaskForApp failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean addProtectList(SpCallerRecord callerRecord, List<SpProtectRecord> recordList) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerRecord, 0);
            // The protect records follow the caller record as one typed list, count first.
            data.writeTypedList(recordList);
            mRemote.transact(7001, data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } catch (RemoteException e) {
            SdkLog.e("addProtectList " + callerRecord.callingPkgName + " failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean removeProtectList(SpCallerRecord callerRecord, List<SpProtectRecord> recordList)
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerRecord, 0);
            // Same layout as addProtectList, so one record format serves both adding and removing.
            data.writeTypedList(recordList);
            mRemote.transact(7002, data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } catch (RemoteException e) {
            SdkLog.e("removeProtectList " + callerRecord.callingPkgName + " failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean removeAllProtect(SpCallerRecord callerRecord) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // Only the caller record is sent; there is no list of records.
            data.writeTypedObject(callerRecord, 0);
            mRemote.transact(7003, data, reply, 0);
            reply.readException();
            // Nonzero means success; the result stays false if the transaction throws a
            // RemoteException.
            result = reply.readInt() != 0;
        } catch (RemoteException e) {
            SdkLog.e("removeAllProtect " + callerRecord.callingPkgName + " failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }
}
