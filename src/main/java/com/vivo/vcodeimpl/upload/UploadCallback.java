/*
 * Receives an upload's outcome: either an error code or the returned uri.
 */
package com.vivo.vcodeimpl.upload;

public interface UploadCallback {

    void onFailure(int errorCode);

    void onSuccess(String id);
}
