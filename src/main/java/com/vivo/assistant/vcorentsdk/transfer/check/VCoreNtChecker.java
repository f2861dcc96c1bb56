/*
 * Decides whether a notification entity is complete enough to send, logging the first reason it
 * fails. Checks run in a fixed order and stop at the first failure. Action, id and businessKey
 * apply to all entities, and action 1 stops there. Action 0 also needs a priority, timeout,
 * locations, a click response, a content template and a template type, and then the fields
 * required by that template type.
 */
package com.vivo.assistant.vcorentsdk.transfer.check;

import android.text.TextUtils;

import com.vivo.assistant.vcorentsdk.entity.VCoreNtVTO;
import com.vivo.assistant.vcorentsdk.template.ContentTemp;
import com.vivo.assistant.vcorentsdk.template.ContentTemp01;
import com.vivo.assistant.vcorentsdk.template.ContentTemp02;
import com.vivo.assistant.vcorentsdk.template.ContentTemp03;
import com.vivo.vipc.internal.utils.LogUtils;

public class VCoreNtChecker {

    private static final String TAG = "VCoreNtChecker";

    /**
     * Returns true only when every check reached for the entity's action passes; a null entity
     * returns false.
     */
    public static boolean isVaid(VCoreNtVTO entity) {
        LogUtils.d(TAG, "isVaid entity=" + entity);
        if (entity == null) {
            LogUtils.d(TAG, "entity is null.");
            return false;
        }

        int action = entity.getAction();
        // Only actions 0 and 1 are accepted; anything else fails before other fields are read.
        if (action != 0 &&
                action != 1) {
            LogUtils.d(TAG, "entity action error.");
            return false;
        }

        if (TextUtils.isEmpty(entity.getId())) {
            LogUtils.d(TAG, "entity id is empty.");
            return false;
        }

        if (TextUtils.isEmpty(entity.getBusinessKey())) {
            LogUtils.d(TAG, "entity businessKey is empty.");
            return false;
        }

        // action 1 needs only id and businessKey
        if (action == 1) {
            return true;
        }

        int priority = entity.getPriority();
        // Priority must lie in 1 to 6 inclusive: 1 and 6 pass, 0 and 7 fail.
        if (priority <= 0 || priority > 6) {
            LogUtils.d(TAG, "entity priority error.");
            return false;
        }

        // Timeout must be strictly positive, so 0 fails.
        if (entity.getTimeout() <= 0L) {
            LogUtils.d(TAG, "entity timeout error.");
            return false;
        }

        if (entity.getLocations() <= 0) {
            LogUtils.d(TAG, "entity locations error.");
            return false;
        }

        if (entity.getClickResp() == null) {
            LogUtils.d(TAG, "entity clickResp is null.");
            return false;
        }

        ContentTemp contentTemp = entity.getContentTemp();
        if (contentTemp == null) {
            LogUtils.d(TAG, "entity contentTemp is null.");
            return false;
        }

        // Only template types 1, 2 and 3 pass, so the switch below needs no default branch.
        int tempType = entity.getTempType();
        if (tempType != 1 &&
                tempType != 2 &&
                tempType != 3) {
            LogUtils.d(TAG, "entity tempType error.");
            return false;
        }

        switch (entity.getTempType()) {
            // Type 1 needs non-empty content and a right icon.
            case 1:
                if (contentTemp instanceof ContentTemp01) {
                    ContentTemp01 temp01 = (ContentTemp01) contentTemp;
                    if (TextUtils.isEmpty(temp01.getContent())) {
                        LogUtils.d(TAG, "temp01 content is empty.");
                        return false;
                    }
                    if (temp01.getRightIcon() == null) {
                        LogUtils.d(TAG, "temp01 rightIcon is null.");
                        return false;
                    }
                }
                break;
            // Type 2 needs only non-empty content.
            case 2:
                if (contentTemp instanceof ContentTemp02) {
                    ContentTemp02 temp02 = (ContentTemp02) contentTemp;
                    if (TextUtils.isEmpty(temp02.getContent())) {
                        LogUtils.d(TAG, "temp02 content is empty.");
                        return false;
                    }
                }
                break;
            // Type 3 needs an icon, content and a right-bottom message, checked in that order.
            case 3:
                if (contentTemp instanceof ContentTemp03) {
                    ContentTemp03 temp03 = (ContentTemp03) contentTemp;
                    if (temp03.getIcon() == null) {
                        LogUtils.d(TAG, "temp03 icon is null.");
                        return false;
                    }
                    if (TextUtils.isEmpty(temp03.getContent())) {
                        LogUtils.d(TAG, "temp03 content is empty.");
                        return false;
                    }
                    if (TextUtils.isEmpty(temp03.getRightBottomMsg())) {
                        LogUtils.d(TAG, "temp03 rightBottomMsg is empty.");
                        return false;
                    }
                }
                break;
        }

        return true;
    }

}
