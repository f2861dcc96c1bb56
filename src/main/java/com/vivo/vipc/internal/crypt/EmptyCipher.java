/*
 * Identity Cipher: both directions return the argument unchanged, including null.
 */
package com.vivo.vipc.internal.crypt;

/**
 * 空实现
 */
public class EmptyCipher implements Cipher{

    @Override
    public String decrypt(String data) {
        return data;
    }

    @Override
    public String encrypt(String data) {
        return data;
    }
}
