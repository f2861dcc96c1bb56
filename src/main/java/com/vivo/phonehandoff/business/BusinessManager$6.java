package com.vivo.phonehandoff.business;

import com.vivo.phonehandoff.socket.data.CallInfoModel;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Iterator;

class BusinessManager$6 implements Consumer<String> {
    final BusinessManager this$0;
    final CallInfoModel val$callInfoModel;

    BusinessManager$6(BusinessManager manager, CallInfoModel callInfoModel) {
        this.this$0 = manager;
        this.val$callInfoModel = callInfoModel;
    }

    public void accept(String value) throws Throwable {
        Iterator iterator = this.this$0.mCallStateListeners.iterator();

        while(iterator.hasNext()) {
            ((CallStateListener)iterator.next()).onCallRemoved(this.val$callInfoModel);
        }

    }
}
