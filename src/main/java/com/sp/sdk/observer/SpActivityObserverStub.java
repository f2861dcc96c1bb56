/*
 * Receiving side of the activity observer. onTransact unpacks the activity-start parcel and calls
 * the subclass's onActivityStart. asInterface converts an IBinder into an ISpActivityObserver. It
 * returns the object itself when the binder is local and an SpActivityObserverProxy otherwise. The
 * constructor's attachInterface is what lets queryLocalInterface find the local object.
 */
package com.sp.sdk.observer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpProcessRecord;

/**
 * SpActivityObserverStub
 */
public abstract class SpActivityObserverStub extends Binder implements ISpActivityObserver {
    
    public SpActivityObserverStub() {
        // Without this registration, queryLocalInterface would return null and even same-process
        // callers would get a proxy.
        this.attachInterface(this, IISpActivityObserver.DESCRIPTOR);
    }
    
    
    /**
     * Returns null for a null binder; otherwise the result is never null.
     */
    public static ISpActivityObserver asInterface(IBinder obj) {
        if (obj == null) return null;
        IInterface iin = obj.queryLocalInterface(IISpActivityObserver.DESCRIPTOR);
        ISpActivityObserver proxy = null;
        if (((iin != null) && (iin instanceof ISpActivityObserver))) {
            SdkLog.i("observer local same package");
            return ((ISpActivityObserver)iin);
        }else{
            SdkLog.i("observer remote diff package");
            proxy = new SpActivityObserverProxy(obj);
        }
        return proxy;
    }


    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply,
            int flags) throws RemoteException {
        switch (code) {
        case TRANSACTION_onActivityStart: {
            // Rejects a parcel whose interface token is not DESCRIPTOR before any argument is
            // read.
            data.enforceInterface(IISpActivityObserver.DESCRIPTOR);
            int callingPid = data.readInt();
            SpProcessRecord callingProcessRecord = data
                    .readTypedObject(SpProcessRecord.CREATOR);
            String intentAction = data.readString();
            String intentComponent = data.readString();
            int intentFlag = data.readInt();
            SpProcessRecord appProcessRecord = data
                    .readTypedObject(SpProcessRecord.CREATOR);
            int launchFlag = data.readInt();
            // Any value other than 1, including 0, becomes false.
            boolean alwaysFoucus = data.readInt() == 1 ? true : false;
            this.onActivityStart(callingPid, callingProcessRecord, intentAction, intentComponent, intentFlag, appProcessRecord, launchFlag, alwaysFoucus);
            // Returning true tells Binder the code was handled.
            return true;
        }
        // Answers the framework's descriptor query; reply is only written in this case.
        case INTERFACE_TRANSACTION: { 
            reply.writeString(IISpActivityObserver.DESCRIPTOR);
            return true;
        }
        default:
            break;
        }
        // Unrecognized codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }


}
