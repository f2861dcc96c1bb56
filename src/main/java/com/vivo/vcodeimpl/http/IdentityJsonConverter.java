/*
 * Implements ResponseParser as a pass-through: parse hands back the very JSONObject it receives,
 * with no conversion.
 */
package com.vivo.vcodeimpl.http;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class IdentityJsonConverter implements ResponseParser {
    @NonNull
    @Override
    public Object parse(@NonNull JSONObject response) {
        return passThrough(response);
    }

    @NonNull
    public JSONObject passThrough(@NonNull JSONObject result) {
        return result;
    }
}
