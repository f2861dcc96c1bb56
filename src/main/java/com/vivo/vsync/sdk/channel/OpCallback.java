/*
 * Generic outcome callback: success gets a T, failure gets an ErrorCode plus a V.
 */
package com.vivo.vsync.sdk.channel;

import com.vivo.vsync.sdk.ErrorCode;

public interface OpCallback<T, V>
{

    public abstract void onSuccess(T obj);

    public abstract void onFail(ErrorCode errorcode, V obj);
}
