/*
 * Receives the results of a small-data read, with one method per payload form: a text message that
 * may be null, a HandoffMsg, or raw bytes, each paired with a ReadResult.
 */
package com.vivo.handoff.appsdk.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.handoff.appsdk.entity.ReadResult;
import com.vivo.handoff.service.aidl.HandoffMsg;

public interface SmallDataReadCallback {
    void onReadMessage(@NonNull ReadResult result, @Nullable String msg);

    void onReadHandoffMsg(@NonNull ReadResult result, @NonNull HandoffMsg message);
    
    void onReadBytes(@NonNull ReadResult result, @NonNull byte[] data);

}
