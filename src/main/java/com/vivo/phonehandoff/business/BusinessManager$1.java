package com.vivo.phonehandoff.business;

import androidx.annotation.Nullable;

import com.vivo.phonehandoff.socket.client.SocketUDPManager;

class BusinessManager$1 implements SocketUDPManager.SocketUDPReceive {
    final BusinessManager this$0;

    BusinessManager$1(BusinessManager manager) {
        this.this$0 = manager;
    }

    public void onMessage(@Nullable byte[] data, int length) {
        BusinessManager.getInstance().receiveAudioDataFromPad(data);
    }
}
