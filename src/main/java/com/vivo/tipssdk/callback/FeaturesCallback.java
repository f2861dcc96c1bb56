/*
 * Empty marker interface; FeaturesDialogCallback is the implementation shown here.
 */
package com.vivo.tipssdk.callback;

public interface FeaturesCallback {

}
