/*
 * Carries the replacement content, deep link, priority and expiry time for a notification update.
 * They are applied through the update action's internal entity builder when onBuildEntity is
 * invoked.
 */
package com.vivo.vipc.internal.manager;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;

class AbstractManagerClosure4 implements AbstractManager.UpdateNotifactionBuilder {
    final AbstractManager abstractManager;

    final String updateNuwaJsonContent;

    final String updateDeepLink;

    final int updatePriority;

    final long updateExpiredTime;




    AbstractManagerClosure4(AbstractManager abstractManager,
               String updateNuwaJsonContent, String updateDeepLink, int updatePriority, long updateExpiredTime) {
        this.abstractManager = abstractManager;
        this.updateNuwaJsonContent = updateNuwaJsonContent;
        this.updateDeepLink = updateDeepLink;
        this.updatePriority = updatePriority;
        this.updateExpiredTime = updateExpiredTime;
    }


    @Override
    public NotificationTableUpdateAction onBuildEntity(NotificationTableUpdateAction updateAction) {
        NotificationEntityBuilderDelegate delegate
                = (NotificationEntityBuilderDelegate)updateAction.beginInternalBuildEntity();

        return (NotificationTableUpdateAction) delegate
                .setNuwaJsonContent(updateNuwaJsonContent)
                .setDeepLink(updateDeepLink)
                .setPriority(updatePriority)
                .setExpiredTime(updateExpiredTime)
                .endBuildEntity();
    }
}
