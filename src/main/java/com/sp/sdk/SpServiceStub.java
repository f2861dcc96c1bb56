/*
 * Serves the service side of a Binder interface. Incoming transactions are decoded by code, and
 * each argument is unpacked in a fixed order and passed to the abstract ISpServiceManager methods
 * that a subclass supplies. Each result is written back into the reply parcel. For callers,
 * asInterface turns an IBinder into either this same object, when it lives in the caller's
 * process, or a SpServiceProxy that sends the calls over Binder. Both sides depend on the shared
 * DESCRIPTOR token and on reading arguments in exactly the order they were written. Results of
 * about half the codes are written in more than one form: booleans as the ints 1 or 0, parcelables
 * and lists with their typed null markers, and bundles or int arrays through their own writers.
 */
package com.sp.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.ISpProcessObserver;
import com.sp.sdk.observer.SpActivityObserverStub;
import com.sp.sdk.observer.SpMiscObserverStub;
import com.sp.sdk.observer.SpProcessObserverStub;
import com.sp.sdk.proc.SpNativeProcessRecord;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.proc.SpRecentTask;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.scene.SpSceneEventRecord;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;
import com.sp.sdk.scene.observer.SpSystemStateObserverStub;
import com.sp.sdk.speedup.SpeedUpRequestRecord;
import com.sp.sdk.util.ParcelUtils;

import java.util.List;

public abstract class SpServiceStub extends Binder implements ISpServiceManager {

    /**
     * Interface token for this Binder. It is used by attachInterface, queryLocalInterface,
     * enforceInterface and the INTERFACE_TRANSACTION reply, so every sender must write this same
     * string first.
     */
    private static final String DESCRIPTOR = "com.vivo.common.SpServer";

    public SpServiceStub() {
        // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder returns
        // this object when it is asked from the same process. asInterface relies on that for its
        // local path.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. It returns the local object when the binder answers
     * queryLocalInterface with an ISpServiceManager, and otherwise wraps the binder in a new
     * SpServiceProxy, so repeated calls on a remote binder build a new proxy each time.
     */
    static public ISpServiceManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // The instanceof test also rejects a local interface that was registered under the same
        // token but does not implement ISpServiceManager; such a binder is treated as remote.
        if (iin != null && iin instanceof ISpServiceManager) {
            SdkLog.i("local same package");
            return (ISpServiceManager)iin;
        }
        SdkLog.i("remote diff package");
        return new SpServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                // enforceInterface consumes the interface token at the head of the parcel and
                // throws SecurityException if it differs from DESCRIPTOR, so nothing is read or
                // called for a mismatched sender.
                data.enforceInterface(DESCRIPTOR);
                int result = getApiVersion();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            } 
            case 8001: {
                data.enforceInterface(DESCRIPTOR);
                // readTypedObject returns null when the sender wrote the null marker, so
                // reportAppScene may receive null.
                SpSceneEventRecord record = data.readTypedObject(SpSceneEventRecord.CREATOR);
                reportAppScene(record);
                // Nothing is written to reply here, not even the no-exception status; case 6001 is
                // handled the same way.
                return true;
            } 
            case 2001: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = ParcelUtils.readString(data);
                ISpProcessObserver observer = SpProcessObserverStub.asInterface(data.readStrongBinder());
                // createStringArrayList yields null if the sender wrote a null list, so
                // registerProcessObserver must accept a null pkgList.
                List<String>pkgList = data.createStringArrayList();
                boolean result = registerProcessObserver(packageName, observer, pkgList);
                reply.writeNoException();
                // A boolean result travels as an int: 1 for true, 0 for false.
                reply.writeInt(result ? 1 : 0);
                return true;
            } 
            case 2002: {
                data.enforceInterface(DESCRIPTOR);
                ISpProcessObserver observer = SpProcessObserverStub.asInterface(data.readStrongBinder());
                boolean result = unregisterProcessObserver(observer);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            } 
            case 2003: {
                data.enforceInterface(DESCRIPTOR);
                int pid = data.readInt();
                // Only the exact value 1 counts as true; 0, 2 or -1 all decode as false. The other
                // forceUpdate cases use the same rule.
                boolean forceUpdate = data.readInt() == 1 ? true : false;
                SpProcessRecord result = getProcessRecord(pid, forceUpdate);
                reply.writeNoException();
                // writeTypedObject writes a 0 marker for a null result and a 1 marker followed by
                // the fields otherwise, so a missing process comes back as null rather than as an
                // error.
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            } 
            case 2004: {
                data.enforceInterface(DESCRIPTOR);
                String procName = ParcelUtils.readString(data);
                boolean forceUpdate = data.readInt() == 1 ? true : false;
                List<SpProcessRecord> result = getProcessRecordByName(procName, forceUpdate);
                reply.writeNoException();
                // writeTypedList writes a length of -1 for a null list, which lets the reader tell
                // null apart from an empty list.
                reply.writeTypedList(result);
                return true;
            } 
            case 2005: {
                data.enforceInterface(DESCRIPTOR);
                boolean forceUpdate = data.readInt() == 1 ? true : false;
                List<SpProcessRecord> result = getForegroundProcessRecord(forceUpdate);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            } 
            case 2006: {
                data.enforceInterface(DESCRIPTOR);
                boolean forceUpdate = data.readInt() == 1 ? true : false;
                List<SpProcessRecord> result = getAllProcessRecord(forceUpdate);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            } 
            case 2007: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = ParcelUtils.readString(data);
                boolean forceUpdate = data.readInt() == 1 ? true : false;
                List<SpPackageRecord> result = getPackageRecord(packageName, forceUpdate);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 2008: {
                data.enforceInterface(DESCRIPTOR);
                int uid = data.readInt();
                boolean forceUpdate = data.readInt() == 1 ? true : false;
                List<SpPackageRecord> result = getPackageRecordByUid(uid, forceUpdate);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 2009: {
                data.enforceInterface(DESCRIPTOR);
                boolean forceUpdate = data.readInt() == 1 ? true : false;
                List<SpPackageRecord> result = getAllPackageRecord(forceUpdate);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 2012: {
                data.enforceInterface(DESCRIPTOR);
                SpRecentTask task = getRecentTask();
                reply.writeNoException();
                reply.writeTypedObject(task, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case 2013: {
                data.enforceInterface(DESCRIPTOR);
                String procName = ParcelUtils.readString(data);
                List<SpNativeProcessRecord> result = getNativeProcessRecordByName(procName);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 2014: {
                data.enforceInterface(DESCRIPTOR);
                int pid = data.readInt();
                SpNativeProcessRecord result = getNativeProcessRecordByPid(pid);
                reply.writeNoException();
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case 2015: {
                data.enforceInterface(DESCRIPTOR);
                boolean forceUpdate = data.readInt() == 1 ? true : false;
                List<SpNativeProcessRecord> result = getAllNativeProcessRecords(forceUpdate);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            } 
            case 3001: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = ParcelUtils.readString(data);
                ISpActivityObserver observer = SpActivityObserverStub.asInterface(data.readStrongBinder());
                boolean result = registerActivityObserver(packageName, observer);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            } 
            case 3002: {
                data.enforceInterface(DESCRIPTOR);
                ISpActivityObserver observer = SpActivityObserverStub.asInterface(data.readStrongBinder());
                boolean result = unregisterActivityObserver(observer);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            } 
            case 3003: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = isMonkeyTesting();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            } 
            case 3004: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = ParcelUtils.readString(data);
                String gameName = ParcelUtils.readString(data);
                int fps = data.readInt();
                int delay = data.readInt();
                int gameType = data.readInt();
                // setGameSecen returns nothing, so the reply holds only the no-exception status.
                setGameSecen(packageName, gameName, fps, delay, gameType);
                reply.writeNoException();
                return true;
            }
            case 3005: {
                data.enforceInterface(DESCRIPTOR);
                String key = ParcelUtils.readString(data);
                Bundle bundle = new Bundle();
                // The bundle is filled straight from the parcel with no null marker, so the sender
                // must have written a non-null bundle at this position.
                bundle.readFromParcel(data);
                boolean result = setBundle(key, bundle);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 3006: {
                data.enforceInterface(DESCRIPTOR);
                String key = ParcelUtils.readString(data);
                Bundle bundle = getBundle(key);
                reply.writeNoException();
                // Bundle.writeToParcel has no null form, so a null from getBundle is replaced by
                // an empty Bundle. The caller therefore cannot tell a missing key from an empty
                // bundle.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.writeToParcel(reply, 0);
                return true;
            }
            case 3007: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = ParcelUtils.readString(data);
                ISpMiscObserver observer = SpMiscObserverStub.asInterface(data.readStrongBinder());
                boolean result = registerMiscObserver(packageName, observer);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            } 
            case 3008: {
                data.enforceInterface(DESCRIPTOR);
                ISpMiscObserver observer = SpMiscObserverStub.asInterface(data.readStrongBinder());
                boolean result = unregisterMiscObserver(observer);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            } 
            case 5001: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = ParcelUtils.readString(data);
                ISpSystemStateObserver observer = SpSystemStateObserverStub.asInterface(data.readStrongBinder());
                // Each list element is rebuilt by SystemStateRecord.CREATOR, reading major, minor
                // and then extra; a null list written by the sender arrives as null.
                List<SpSystemStateManager.SystemStateRecord> stateList = data.createTypedArrayList(SpSystemStateManager.SystemStateRecord.CREATOR);
                boolean result = registerSystemStateObserver(packageName, observer, stateList);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 5002: {
                data.enforceInterface(DESCRIPTOR);
                ISpSystemStateObserver observer = SpSystemStateObserverStub.asInterface(data.readStrongBinder());
                // The list may be null here when the sender wrote a null list, and that null is
                // passed unchanged to unregisterSystemStateObserver.
                List<SpSystemStateManager.SystemStateRecord> stateList = data.createTypedArrayList(SpSystemStateManager.SystemStateRecord.CREATOR);
                boolean result = unregisterSystemStateObserver(observer, stateList);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 5003: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = ParcelUtils.readString(data);
                int state = data.readInt();
                int result = getSystemState(packageName, state);
                reply.writeNoException();
                // The int from getSystemState is returned as is, with no 0 or 1 conversion.
                reply.writeInt(result);
                return true;
            }
            case 6001: {
                data.enforceInterface(DESCRIPTOR);
                SpeedUpRequestRecord record = data.readTypedObject(SpeedUpRequestRecord.CREATOR);
                speedUp(record);
                // speedUp is called and nothing is written to reply.
                return true;
            }
            case 6002: {
                data.enforceInterface(DESCRIPTOR);
                // Calls in the 6000 and 7000 ranges read a typed SpCallerRecord first, which may
                // be null if the sender wrote the null marker.
                SpCallerRecord caller = data.readTypedObject(SpCallerRecord.CREATOR);
                String packageName = ParcelUtils.readString(data);
                // readBundle honours the null marker, unlike the readFromParcel path in case 3005.
                Bundle extra = data.readBundle();
                long result = evaluate(caller, packageName, extra);
                reply.writeNoException();
                // The evaluate result is written as a long, so the reader must use readLong.
                reply.writeLong(result);
                return true;
            }
            case 6003: {
                data.enforceInterface(DESCRIPTOR);
                SpCallerRecord caller = data.readTypedObject(SpCallerRecord.CREATOR);
                int id = data.readInt();
                String name = ParcelUtils.readString(data);
                int taskFlags = data.readInt();
                boolean result = removeTask(caller, id, name, taskFlags);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 6004: {
                data.enforceInterface(DESCRIPTOR);
                SpCallerRecord caller = data.readTypedObject(SpCallerRecord.CREATOR);
                int userId = data.readInt();
                String pkg = ParcelUtils.readString(data);
                int[] ids = removeTaskForApp(caller, userId, pkg);
                reply.writeNoException();
                // writeIntArray writes a length of -1 for a null array, so a null result from
                // removeTaskForApp reaches the caller as null.
                reply.writeIntArray(ids);
                return true;
            }
            case 7001: {
                data.enforceInterface(DESCRIPTOR);
                SpCallerRecord caller = data.readTypedObject(SpCallerRecord.CREATOR);
                List<SpProtectRecord> protectList = data.createTypedArrayList(SpProtectRecord.CREATOR);
                boolean result = addProtectList(caller, protectList);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 7002: {
                data.enforceInterface(DESCRIPTOR);
                SpCallerRecord caller = data.readTypedObject(SpCallerRecord.CREATOR);
                List<SpProtectRecord> protectList = data.createTypedArrayList(SpProtectRecord.CREATOR);
                boolean result = removeProtectList(caller, protectList);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 7003: {
                data.enforceInterface(DESCRIPTOR);
                SpCallerRecord caller = data.readTypedObject(SpCallerRecord.CREATOR);
                boolean result = removeAllProtect(caller);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            // No enforceInterface here, because this transaction is how a peer learns the token;
            // the reply holds only DESCRIPTOR, with no exception status.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            } 
            default: {
                // Any other code goes to Binder.onTransact, which returns false for codes it does
                // not handle.
                return super.onTransact(code, data, reply, flags);
            } 
        }
    }
}
