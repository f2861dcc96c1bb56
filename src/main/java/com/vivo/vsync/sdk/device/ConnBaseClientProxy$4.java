package com.vivo.vsync.sdk.device;

import com.vivo.connect.tasks.OnCompleteListener;
import com.vivo.connect.tasks.Task;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;

import java.util.concurrent.CountDownLatch;

public class ConnBaseClientProxy$4 implements OnCompleteListener<Void> {
    public final ConnBaseClientProxy clientProxy;

    public final ErrorCode[] codes;

    public final CountDownLatch countDownLatch;

    public ConnBaseClientProxy$4(ConnBaseClientProxy connBaseClientProxy, ErrorCode[] errorCodeArr, CountDownLatch countDownLatch) {
        this.clientProxy = connBaseClientProxy;
        this.codes = errorCodeArr;
        this.countDownLatch = countDownLatch;
    }

    @Override
    public void onComplete(Task<Void> task) {
        LinkLogger.i("startScan onComplete:" + task.isComplete());
        try {
            int errorCode = task.getErrorCode();
            LinkLogger.i(ConnBaseClientProxy.TAG, "startScan onComplete errorCode:" + errorCode);
            if (errorCode == 0) {
                this.codes[0] = ErrorCode.SUCCESS;
            } else if (errorCode == 103) {
                this.codes[0] = ErrorCode.BLUETOOTH_DISABLE;
            } else if (errorCode == 106) {
                this.codes[0] = ErrorCode.SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LinkLogger.e(ConnBaseClientProxy.TAG, "startScan onComplete exception", e);
        }
        if (this.countDownLatch != null) {
            try {
                this.countDownLatch.countDown();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
