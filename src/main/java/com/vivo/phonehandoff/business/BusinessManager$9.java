package com.vivo.phonehandoff.business;

import com.vivo.phonehandoff.incallui.CallList;
import com.vivo.phonehandoff.socket.data.CallInfoModel;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Iterator;

class BusinessManager$9 implements Consumer<Object> {
    final BusinessManager this$0;

    BusinessManager$9(BusinessManager manager) {
        this.this$0 = manager;
    }

    public void accept(Object value) throws Throwable {
        CallList callList = CallList.getInstance();
        int callCount = callList.getCallCount();

        for(int i = 0; i < callCount; ++i) {
            CallInfoModel firstCall = callList.getFirstCall();
            if (firstCall == null) {
                return;
            }

            firstCall.setState(7);
            Iterator iterator = this.this$0.mCallStateListeners.iterator();

            while(iterator.hasNext()) {
                ((CallStateListener)iterator.next()).onCallRemoved(firstCall);
            }
        }

        CallList.getInstance().removeAllCallWindowUpdateListener();
    }
}
