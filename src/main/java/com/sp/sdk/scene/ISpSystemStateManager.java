/*
 * Declares the remote calls for system state under transaction codes 5001 to 5003. Two calls
 * register or unregister a state observer together with a list of state records. A third queries
 * one state value for a target package and minor scene.
 */
package com.sp.sdk.scene;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.SpSystemStateManager;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;

import java.util.List;

public interface ISpSystemStateManager extends IISpServiceManager {

    int TRANSACTION_registerSystemStateObserver = 5001;
    int TRANSACTION_unregisterSystemStateObserver = 5002;
    int TRANSACTION_getSystemState = 5003;
    
    boolean registerSystemStateObserver(String packageName, ISpSystemStateObserver observer, List<SpSystemStateManager.SystemStateRecord> stateRecordList);
    
    boolean unregisterSystemStateObserver(ISpSystemStateObserver observer, List<SpSystemStateManager.SystemStateRecord> stateRecordList);
    
    int getSystemState(String targetPackageName, int minorScene);
}
