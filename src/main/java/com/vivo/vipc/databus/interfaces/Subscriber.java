/*
 * Receives call responses; Default() lazily creates one subscriber that ignores every response,
 * then keeps returning it.
 */
package com.vivo.vipc.databus.interfaces;

import com.vivo.vipc.databus.request.Response;

public abstract class Subscriber {
    private static Subscriber sDefault;

    public abstract void onResponse(Response response);

    public static Subscriber Default() {
        if (sDefault != null) return sDefault;
        return sDefault = new Subscriber() {
            @Override
            public void onResponse(Response response) {
            }
        };
    }
}
