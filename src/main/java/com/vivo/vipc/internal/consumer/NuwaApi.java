/*
 * Interface for building card Views from notification rows, from a layout path plus JSON content,
 * or from LiveData, and for releasing or updating the cards it has built.
 */
package com.vivo.vipc.internal.consumer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.livedata.LiveData;

/**
 * 订阅方用Nuwa引擎把通知/LiveData生成卡片的能力
 */
public interface NuwaApi {
    View createAndBindCard(@NonNull Context context, @Nullable ViewGroup parent, @NonNull RegisterTableEntity registerTableEntity, @NonNull NotificationTableEntity notificationTableEntity);

    View createAndBindCard(@NonNull Context context, @Nullable ViewGroup parent, String nuwaLayoutPath, String nuwaJsonContent);

    /**
     * The LiveData variant returns a NuwaView rather than a plain View.
     */
    NuwaView createAndBindCard(@NonNull Context context, @Nullable ViewGroup parent, LiveData liveData);

    void dispose();

    void releaseAllCards();

    void releaseCard(long notificationId);

    void releaseOtherCardsExcept(long id);

    void updateCardContent(@NonNull NotificationTableEntity notificationTableEntity);
}
