/*
 * Static argument checks that throw on failure; checkNotNull and checkArgumentInRange also return
 * the checked value, so a call can sit inside an assignment.
 */
package com.vivo.connect.utils;

/**
 * 参数检查
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Both bounds are inclusive: with lower 0 and upper 10, a value of 10 passes and 11 throws.
     */
    public static int checkArgumentInRange(int value, int lower, int upper, String valueName) {
        if (value < lower || value > upper) {
            throw new IllegalArgumentException(String.format("%s is out of range of [%d, %d] (value: %d)", valueName, lower, upper, value));
        }
        return value;
    }
}
