package com.vivo.phonehandoff.business;

import com.vivo.phonehandoff.incallui.InCallPresenter;

import io.reactivex.rxjava3.functions.Consumer;

class BusinessManager$10 implements Consumer<Integer> {
    final BusinessManager this$0;

    BusinessManager$10(BusinessManager manager) {
        this.this$0 = manager;
    }

    public void accept(Integer networkState) throws Throwable {
        InCallPresenter.getInstance().updateNetworkStateChanged(networkState);
    }
}
