package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

/*
 * Stand-in for the MSA OAID SDK's callback (not on a registry).
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
