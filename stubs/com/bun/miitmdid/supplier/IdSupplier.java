package com.bun.miitmdid.supplier;

/*
 * Stand-in for the MSA OAID SDK's id supplier (China Mobile Security Alliance; the SDK is not on a registry).
 */
public interface IdSupplier {
    boolean isSupported();

    String getVAID();

    String getOAID();

    String getAAID();

    void shutDown();
}
