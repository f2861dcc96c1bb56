/*
 * Gson type token for List<HandoffDevice>, used by getHandOffDeviceList to parse the service's
 * JSON.
 */
package com.vivo.handoff.appsdk;

import com.google.gson.reflect.TypeToken;
import com.vivo.handoff.service.aidl.HandoffDevice;

import java.util.List;

public class HandOffDeviceListToken extends TypeToken<List<HandoffDevice>> {
}
