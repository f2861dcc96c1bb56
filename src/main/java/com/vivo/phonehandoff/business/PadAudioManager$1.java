package com.vivo.phonehandoff.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.util.Utils;
import com.vivo.phonehandoff.util.VLog;

class PadAudioManager$1 extends Handler {
    final PadAudioManager this$0;

    PadAudioManager$1(PadAudioManager manager, Looper looper) {
        super(looper);
        this.this$0 = manager;
    }

    public void handleMessage(Message message) {
        switch(message.what) {
            case 102:
                if (this.this$0.mTTSEngine != null) {
                    this.this$0.mTTSEngine.stopSpeak();
                }
                break;
            case 103:
                try {
                    if (Utils.isTalkBackActive(App.getContext())) {
                        this.this$0.updateTalkBackReportString();
                    }
                } catch (Exception e) {
                    VLog.e("PadAudioManager", "getTalkBackString error do not report! e = " + e);
                }

                if (!TextUtils.isEmpty(this.this$0.mReportString) && this.this$0.mTTSEngine != null) {
                    this.this$0.mTTSEngine.startSpeak(this.this$0.mReportString);
                }
        }

    }
}
