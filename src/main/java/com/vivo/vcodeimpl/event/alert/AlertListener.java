/*
 * Callback that receives a quality alert along with its module id.
 */
package com.vivo.vcodeimpl.event.alert;

import com.vivo.vcodeimpl.event.quality.bean.QualityInfo;

public interface AlertListener {
    void onAlert(QualityInfo alert, String moduleId);
}
