/*
 * Converts JSON text to and from string maps and HandoffDevice objects through one shared static
 * Gson instance. Each method is a single stateless call: getHandoffDeviceList reads a JSON array
 * and getHandoffDevice reads a single object.
 */
package com.vivo.handoff.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.handoff.service.aidl.HandoffDevice;

import java.util.HashMap;
import java.util.List;

public class GsonUtil {
    public static Gson gson = new Gson();

    public GsonUtil() {
    }

    public static HashMap<String, String> acceptDockMessage(String dockMessage) {
        // The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson reads
        // the values as strings.
        return (HashMap)gson.fromJson(dockMessage, (new TypeToken<HashMap<String, String>>() {
        }).getType());
    }

    public static String appDockMessage(HashMap<String, String> messageMap) {
        return gson.toJson(messageMap);
    }

    public static List<HandoffDevice> getHandoffDeviceList(String pairedDeviceMessage) {
        return (List)gson.fromJson(pairedDeviceMessage, (new TypeToken<List<HandoffDevice>>() {
        }).getType());
    }

    public static HandoffDevice getHandoffDevice(String pairedDeviceMessage) {
        return (HandoffDevice)gson.fromJson(pairedDeviceMessage, HandoffDevice.class);
    }
}
