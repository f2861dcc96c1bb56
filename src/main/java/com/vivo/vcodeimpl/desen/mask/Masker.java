/*
 * Base type for maskers: mask turns content into a redacted string.
 */
package com.vivo.vcodeimpl.desen.mask;

public abstract class Masker {
    public abstract String mask(String content);
}
