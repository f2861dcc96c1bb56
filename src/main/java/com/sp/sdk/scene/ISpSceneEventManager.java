/*
 * Declares the single remote call that reports one app scene event record, under transaction code
 * 8001.
 */
package com.sp.sdk.scene;

import com.sp.sdk.IISpServiceManager;

public interface ISpSceneEventManager extends IISpServiceManager{

    int TRANSACTION_reportAppScene = 8001;
    
    void reportAppScene(SpSceneEventRecord info);
    
}
