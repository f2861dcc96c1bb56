/*
 * Masker that turns any input, null included, into an empty string.
 */
package com.vivo.vcodeimpl.desen.mask;

/**
 * 不产生任何值的mask
 */
public class EmptyMasker extends Masker {

    @Override
    public String mask(String content) {
        return "";
    }
}
