package com.bun.miitmdid.interfaces;

/*
 * Stand-in for the newer MSA OAID SDK's callback (not on a registry).
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
