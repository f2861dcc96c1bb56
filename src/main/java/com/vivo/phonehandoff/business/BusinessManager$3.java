package com.vivo.phonehandoff.business;

import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.util.Utils;
import com.vivo.phonehandoff.util.VLog;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Iterator;

class BusinessManager$3 implements Consumer<Object> {
    final BusinessManager this$0;
    final CallInfoModel val$callInfoModel;

    BusinessManager$3(BusinessManager manager, CallInfoModel callInfoModel) {
        this.this$0 = manager;
        this.val$callInfoModel = callInfoModel;
    }

    public void accept(Object value) throws Throwable {
        if (this.val$callInfoModel.getState() != 4) {
            VLog.d("BusinessManager", "receiveAddCall state is not Ringing");
        } else if (Utils.isZenModeOn(this.this$0.mContext)) {
            VLog.d("BusinessManager", "pad zen mode is on, no call ui!");
        } else {
            this.this$0.setHandoffCall(this.val$callInfoModel, false);
            Iterator iterator = this.this$0.mCallStateListeners.iterator();

            while(iterator.hasNext()) {
                ((CallStateListener)iterator.next()).onCallAdded(this.val$callInfoModel);
            }
        }

    }
}
