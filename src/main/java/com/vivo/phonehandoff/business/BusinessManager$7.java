package com.vivo.phonehandoff.business;

import com.vivo.phonehandoff.incallui.InCallPresenter;
import com.vivo.phonehandoff.socket.data.CallInfoModel;

import io.reactivex.rxjava3.functions.Consumer;

class BusinessManager$7 implements Consumer<Object> {
    final BusinessManager this$0;
    final CallInfoModel val$callInfoModel;

    BusinessManager$7(BusinessManager manager, CallInfoModel callInfoModel) {
        this.this$0 = manager;
        this.val$callInfoModel = callInfoModel;
    }

    public void accept(Object value) throws Throwable {
        InCallPresenter.getInstance().onCallUpdate(this.val$callInfoModel);
    }
}
