/*
 * Exposure listener whose status callback ignores every change it receives.
 */
package com.vivo.vipc.internal.consumer.nuwa;

public class ViewExposureHandler implements ViewExposureManager.ViewExposureListener {
    @Override
    public void onViewStatusChanged(Object obj, ViewExposureManager.ViewStatus oldStatus, ViewExposureManager.ViewStatus newStatus) {

    }
}
