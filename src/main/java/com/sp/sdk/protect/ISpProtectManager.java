/*
 * Declares the service calls that add, remove or clear protection records for a caller, each
 * paired with a fixed transaction code, and reports success as a boolean.
 */
package com.sp.sdk.protect;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.SpCallerRecord;

import java.util.List;

public interface ISpProtectManager extends IISpServiceManager {
    int TRANSACTION_addProtectList = 7001;
    int TRANSACTION_removeProtectList = 7002;
    int TRANSACTION_removeAllProtect = 7003;

    boolean addProtectList(SpCallerRecord caller, List<SpProtectRecord> protectList);

    boolean removeProtectList(SpCallerRecord caller, List<SpProtectRecord> protectList);

    boolean removeAllProtect(SpCallerRecord caller);
}
