package com.bun.miitmdid.interfaces;

/*
 * Stand-in for the newer MSA OAID SDK's id supplier (not on a registry).
 */
public interface IdSupplier {
    boolean isSupported();

    String getVAID();

    String getOAID();

    String getAAID();
}
