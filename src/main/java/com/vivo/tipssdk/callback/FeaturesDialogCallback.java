/*
 * Base FeaturesCallback with empty show, dismiss and cancel hooks, each given the DialogInterface,
 * for subclasses to override as needed.
 */
package com.vivo.tipssdk.callback;

import android.content.DialogInterface;

public class FeaturesDialogCallback implements FeaturesCallback{

    /*********************** 弹窗的回调 **********************/

    /**
     * 展示回调
     */
    public void dialogShow(DialogInterface dialog){

    }

    /**
     * 隐藏回调
     */
    public void dialogDismiss(DialogInterface dialog){

    }

    /**
     * 取消回调
     */
    public void dialogCancel(DialogInterface dialog){

    }
}
