/*
 * Converts a JSON reply whose code is 200 into a T.
 */
package com.vivo.vcodeimpl.http;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public interface ResponseParser<T> {
    T parse(@NonNull JSONObject objectData);
}
