/*
 * Callback receiving either a typed result or an error code with message.
 */
package com.vivo.vcodeimpl.http;

public interface ResponseCallback<T> {

    void onSuccess(T respond);

    void onError(int code, String msg);
}
