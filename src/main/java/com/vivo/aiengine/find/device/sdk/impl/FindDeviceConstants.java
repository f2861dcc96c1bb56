/*
 * Constant names and codes shared by the SDK and the remote scan service: bind actions and target
 * packages, Bundle keys, request action names and numeric type codes. TriggerImpl binds with
 * SERVICE_ACTION_TRIGGER_SCAN to one of the two packages, wraps config JSON under the
 * *_CONFIG_CHANGE keys, and sends the register and unregister actions. ResultCallback reads
 * K_RESULT_BOOL.
 */
package com.vivo.aiengine.find.device.sdk.impl;

/**
 *  sdk实现工程中的常量定义类
 */
public class FindDeviceConstants {

    /** 与触发扫描服务通信 */
    public static final String SERVICE_ACTION_TRIGGER_SCAN =
            "com.vivo.aiengine.finddevice.sdk.TRIGGER_SCAN_SERVICE";

    /** 与自助扫描的服务通信 */
    public static final String SERVICE_ACTION_SCAN_RESULT =
            "com.vivo.find.device.sdk.SCAN_RESULT_SERVICE";

    /**
     * bindService picks CONNBASE_PACKAGE when SdkInfo reports it present, and otherwise
     * AIE_PACKAGE.
     */
    public static final String AIE_PACKAGE = "com.vivo.aiengine";
    public static final String CONNBASE_PACKAGE = "com.vivo.connbase";

    public static final String ACTION_CLIENT_REQUEST_STUB = "server_request_stub";
    public static final String K_CLIENT_STUB = "k_client_request";


    public static final String K_WIFI_CONFIG_CHANGE = "k_wifi_config_change";
    public static final String K_TYPE = "type";
    public static final String K_MAC = "k_mac";
    /**
     * ResultCallback treats a reply without this key as false.
     */
    public static final String K_RESULT_BOOL = "K_RESULT_BOOL";

    /**
     * handleConfigChange passes these as the action argument of IScanTrigger.request.
     */
    public static final String ACTION_REGISTER_WIFI_TRIGGER = "ACTION_REGISTER_WIFI_TRIGGER";
    public static final String ACTION_UNREGISTER_WIFI_TRIGGER = "ACTION_UNREGISTER_WIFI_TRIGGER";

    /**
     * K_WIFI_CONFIG_JSON, K_SERVICE_CONFIG_JSON and K_BLE_CONFIG_JSON share one string value, so
     * in a single Bundle they name the same entry; the timestamp keys do likewise.
     */
    public static final String K_WIFI_CONFIG_JSON = "config_json";
    public static final String K_WIFI_SCAN_RESULT = "scan_result";
    public static final String K_WIFI_TIMESTAMP = "timestamp";

    /**
     * TriggerImpl passes the literals 1, 2 and 3 as the trigger type for BLE, Wi-Fi and both, so
     * TYPE_BLE and TYPE_WIFI match the first two.
     */
    public static final int TYPE_WIFI = 2;

    public static final String K_SERIVCE_BLUETOOTH_CONNECT_STATE = "bluetooth_connect_state";
    public static final String K_SERIVCE_BLUETOOTH_CONNECT_SECOND_CALLBACK = "bluetooth_connect_state_second_callback";
    public static final String K_SERIVCE_TIMESTAMP = "timestamp";


    public static final int TYPE_SERVICE_CONN_INITIATED = 4;
    public static final int TYPE_SERVICE_CONN_RESULT = 5;
    public static final int TYPE_SERVICE_CONN_SWITCH_TRANSFER_LAYER = 6;
    public static final int TYPE_SERVICE_CONN_DISCONNECT = 7;
    public static final int TYPE_NFC_SERVICE = 8;


    public static final String K_SERVICE_SWITCH_RESULT = "switch_result";
    public static final String K_SERVICE_ERROR_CODE = "error_code";
    public static final String K_SERVICE_DATA_AMOUNT = "data_amount";


    /**
     * ble start
     */
    public static final int TYPE_BLE = 1;
    public static final int TYPE_SERVICE = 3;

    public static final String K_SERVICE_CONFIG_JSON = "config_json";

    public static final String K_SERVICE_DEVICE_ID = "device_id";

    public static final String K_BLE_CONFIG_CHANGE = "k_ble_config_change";
    public static final String ACTION_REGISTER_BLE_TRIGGER = "ACTION_REGISTER_BLE_TRIGGER";
    public static final String ACTION_UNREGISTER_BLE_TRIGGER = "ACTION_UNREGISTER_BLE_TRIGGER";

    public static final String K_BLE_CONFIG_JSON = "config_json";
    public static final String K_BLE_SCAN_RESULT = "scan_result";
    public static final String K_BLE_TIMESTAMP = "timestamp";

    public static final String K_BLE_DEVICE = "device";
    public static final String K_BLE_MAC_ADDRESS = "mac_address";
    public static final String K_BLE_NAME = "ble_name";
    /**
     * ble end
     */
}
