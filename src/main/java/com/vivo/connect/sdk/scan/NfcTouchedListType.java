/*
 * Subclasses Gson's TypeToken so that getType() gives Gson the full generic type
 * List<NfcTouchedInfo> for deserializing a JSON array.
 */
package com.vivo.connect.sdk.scan;

import com.google.gson.reflect.TypeToken;
import com.vivo.connbase.nfc.NfcTouchedInfo;

import java.util.List;

public class NfcTouchedListType extends TypeToken<List<NfcTouchedInfo>> {
    public final ScanResultStub owner;

    public NfcTouchedListType(ScanResultStub owner) {
        this.owner = owner;
    }

}
