/*
 * Receives the fetched FeatureInfo; FeatureInfoRequester passes null when the request or parsing
 * fails.
 */
package com.vivo.tipssdk.callback;

import com.vivo.tipssdk.data.FeatureInfo;

public interface OnFeatureInfoListener {
    void onFeatureInfo(FeatureInfo featureInfo);
}
