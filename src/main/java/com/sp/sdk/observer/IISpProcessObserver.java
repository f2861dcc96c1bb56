/*
 * Binder contract for process lifecycle callbacks: start, death, foreground, visibility and
 * package death. The transaction codes run from FIRST_CALL_TRANSACTION plus 0 through plus 4 in
 * that order. SpProcessObserverProxy and SpProcessObserverStub both key on these constants, so
 * changing one value misroutes events unless both sides are rebuilt.
 */
package com.sp.sdk.observer;

import android.os.IBinder;

import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;

public interface IISpProcessObserver {

    public static final String DESCRIPTOR = "com.vivo.common.SpProcessObserver";

    public static final int TRANSACTION_onProcessStart = (IBinder.FIRST_CALL_TRANSACTION + 0);

    public static final int TRANSACTION_onProcessDied = (IBinder.FIRST_CALL_TRANSACTION + 1);

    public static final int TRANSACTION_onForeground = (IBinder.FIRST_CALL_TRANSACTION + 2);

    public static final int TRANSACTION_onProcessVisible = (IBinder.FIRST_CALL_TRANSACTION + 3);

    public static final int TRANSACTION_onPackageDied = (IBinder.FIRST_CALL_TRANSACTION + 4);

    public void onProcessStart(SpProcessRecord pr);
    
    public void onProcessDied(SpProcessRecord pr);
    
    public void onForeground(SpProcessRecord pr);
    
    public void onProcessVisible(SpProcessRecord pr);
    
    /**
     * The only callback carrying an SpPackageRecord instead of a process record.
     */
    public void onPackageDied(SpPackageRecord p);
}
