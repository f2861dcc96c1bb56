/*
 * Captures one notification's content, deep link, priority and expiry time, and writes them into
 * an insert action's entity when the AbstractManager insert flow calls onBuildEntity. The builder
 * calls run between beginBuildEntity and endBuildEntity.
 */
package com.vivo.vipc.internal.manager;

import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;

class AbstractManagerClosure implements AbstractManager.InsertNotifactionBuilder {

    final AbstractManager abstractManager;

    final String nuwaJsonContent;

    final String deeplink;

    final int priority;

    final long expiredTime;


    AbstractManagerClosure(AbstractManager abstractManager,
                      String nuwaJsonContent, String deeplink, int priority, long expiredTime) {

        this.abstractManager = abstractManager;
        this.nuwaJsonContent = nuwaJsonContent;
        this.deeplink = deeplink;
        this.priority = priority;
        this.expiredTime = expiredTime;
    }

    @Override
    public NotificationTableInsertAction onBuildEntity(NotificationTableInsertAction insertAction) {
        return insertAction.beginBuildEntity()
                .setNuwaJsonContent(nuwaJsonContent)
                .setDeepLink(deeplink)
                .setPriority(priority)
                .setExpiredTime(expiredTime)
                .endBuildEntity();
    }
}
