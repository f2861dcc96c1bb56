/*
 * Callback for reporting a method called too often, with its name and a count.
 */
package com.vivo.vipc.producer.api;

public interface ProduceExceptionHandler {
    void onTooFrequent(String methodName, int count);
}
