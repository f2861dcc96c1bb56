package com.vivo.phonehandoff.business;

import com.vivo.phonehandoff.socket.data.CallInfoModel;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Iterator;

class BusinessManager$8 implements Consumer<Object> {
    final BusinessManager this$0;
    final CallInfoModel val$callInfoModel;

    BusinessManager$8(BusinessManager manager, CallInfoModel callInfoModel) {
        this.this$0 = manager;
        this.val$callInfoModel = callInfoModel;
    }

    public void accept(Object value) throws Throwable {
        this.val$callInfoModel.setState(7);
        Iterator iterator = this.this$0.mCallStateListeners.iterator();

        while(iterator.hasNext()) {
            ((CallStateListener)iterator.next()).onCallRemoved(this.val$callInfoModel);
        }

    }
}
