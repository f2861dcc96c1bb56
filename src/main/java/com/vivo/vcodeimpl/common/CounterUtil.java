/*
 * Keeps per-module integer counters in a map that the caller supplies, keyed by module id. All
 * three methods take the same static lock, so increments, decrements and reads stay consistent
 * across threads only while every access to the map goes through this class.
 */
package com.vivo.vcodeimpl.common;

import android.text.TextUtils;

import java.util.Map;

public class CounterUtil {

    /**
     * One lock serves every map passed in, so updates to unrelated counter maps also wait on each
     * other.
     */
    private static final Object lock = new Object();

    public static void increment(Map<String, Integer> counter, String moduleId) {
        if (TextUtils.isEmpty(moduleId)) {
            return;
        }
        synchronized (lock) {
            Integer count = counter.get(moduleId);
            if (count == null) {
                // A module seen for the first time starts at 1, not 0.
                count = 1;
            } else {
                count++;
            }
            counter.put(moduleId, count);
        }
    }

    public static void decrement(Map<String, Integer> counter, String moduleId) {
        if (TextUtils.isEmpty(moduleId)) {
            return;
        }
        synchronized (lock) {
            Integer count = counter.get(moduleId);
            // Decrementing a missing key leaves the map untouched instead of inserting a 0 entry.
            if (count == null) {
                return;
            }
            count--;
            // Clamp at zero: a stored 0 decremented gives -1, which is stored back as 0.
            if (count < 0) {
                count = 0;
            }
            counter.put(moduleId, count);
        }
    }

    public static int getCount(Map<String, Integer> counter, String moduleId) {
        if (TextUtils.isEmpty(moduleId)) {
            return 0;
        }
        synchronized (lock) {
            Integer count = counter.get(moduleId);
            if (count == null) {
                return 0;
            }
            return count;
        }
    }
}
