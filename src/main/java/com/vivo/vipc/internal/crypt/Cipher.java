/*
 * Defines the string encrypt and decrypt pair that CipherHolder delegates to.
 */
package com.vivo.vipc.internal.crypt;

/**
 * 加密接口
 */
public interface Cipher {
    String decrypt(String content);

    String encrypt(String content);
}
