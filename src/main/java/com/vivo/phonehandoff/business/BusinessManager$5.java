package com.vivo.phonehandoff.business;

import com.vivo.phonehandoff.socket.data.CallInfoModel;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Iterator;

class BusinessManager$5 implements Consumer<Object> {
    final BusinessManager this$0;
    final CallInfoModel val$callInfoModel;
    final int val$newState;
    final int val$oldState;

    BusinessManager$5(BusinessManager manager, CallInfoModel callInfoModel, int oldState, int newState) {
        this.this$0 = manager;
        this.val$callInfoModel = callInfoModel;
        this.val$oldState = oldState;
        this.val$newState = newState;
    }

    public void accept(Object value) throws Throwable {
        Iterator iterator = this.this$0.mCallStateListeners.iterator();

        while(iterator.hasNext()) {
            ((CallStateListener)iterator.next()).onCallStateChanged(this.val$callInfoModel, this.val$oldState, this.val$newState);
        }

    }
}
