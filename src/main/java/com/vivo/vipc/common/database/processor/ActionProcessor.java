/*
 * Contract for a batch of database actions. match selects the action types a processor accepts.
 * Actions are added and then run either inline for a Result or on a background thread, which
 * returns the action id.
 */
package com.vivo.vipc.common.database.processor;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.action.base.DatabaseAction;

import java.util.List;

public interface ActionProcessor<
        APB extends ActionProcessor,
        DA extends DatabaseAction,
        Result> {

    boolean match(int actionType);

    APB addAction(@NonNull DA action);

    APB addAllActions(@NonNull List<DA> actions);

    int executeOnBackgroundThread();

    int executeOnBackgroundThread(int dbVersion);

    Result executeOnCurrentThread();

    Result executeOnCurrentThread(int dbVersion);

    List<DA> getAllActions();

    int getActionId();

    void recycle();
}
