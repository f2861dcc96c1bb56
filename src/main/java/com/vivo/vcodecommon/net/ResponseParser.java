/*
 * Converts a raw response string into a typed result of type T.
 */
package com.vivo.vcodecommon.net;

public interface ResponseParser<T> {

    T parse(String data);
}
