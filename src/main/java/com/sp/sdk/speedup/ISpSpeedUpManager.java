/*
 * Declares the remote speed-up calls under transaction codes 6001 to 6004. They submit a request
 * record, evaluate a feature for a caller, remove one task, or remove all tasks of an app for a
 * user.
 */
package com.sp.sdk.speedup;

import android.os.Bundle;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.SpCallerRecord;

public interface ISpSpeedUpManager extends IISpServiceManager {

    int TRANSACTION_speedUp = 6001;
    int TRANSACTION_evaluate = 6002;
    int TRANSACTION_removeTask = 6003;
    int TRANSACTION_removeTaskForApp = 6004;

    void speedUp(SpeedUpRequestRecord info);

    long evaluate(SpCallerRecord info, String featureName, Bundle extras);

    boolean removeTask(SpCallerRecord info, int taskId, String featureName, int flags);

    int[] removeTaskForApp(SpCallerRecord info, int userId, String featureName);
}
