/*
 * Constants for call relay: a demo server address with its timing and loss limits, relay and
 * socket command codes, device-type codes, audio format values, UI keys and a nested set of call
 * states. Nothing here has behavior. Callers compare codes against these values and pass data
 * under the string keys.
 */
package com.vivo.phonehandoff;

/**
 * @title 通话接力-常量
 */
public interface HandoffConstant {


    // 服务端地址（show demo地址）
    String SERVER_ADDRESS = "ws://192.168.1.114:8988";
    // 服务端端口
    int SERVER_PORT = 8988;
    // 客户端类型：安卓手机
    int APP_ID = 90001;
    // 协议类型：socket
    String PROTOCOL_SOCKET = "ws";
    // 心跳间隔：5s
    int PERIOD_HEARTBEAT = 5;
    // 重连间隔：2s
    int PERIOD_SOCKET_RECONNECT = 2;
    // 心跳未ACK最大数量
    int MAX_HB_NOT_ACK_CNT = 2;
    // 最大丢包数
    int MAX_PACKET_LOSS_CNT = 5;

    // 外发socket状态:已连接
    int STATE_SOCKET_CONNECTED = 1;
    // 外发socket状态:未连接
    int STATE_SOCKET_DISCONNECTED = 0;
    // 推拉流校验
    int[] SOCKET_CHECK_LIST = {
            HandoffConstant.CMD_SOCKET_SEND_AUDIO_SERVER, HandoffConstant.CMD_SOCKET_SEND_AUDIO_CLIENT,
    };

    /********************************接力指令状态*********************************/
    // 接力指令：发送邀请
    int CMD_SEND_HANDOFF = 102;
    // 接力指令：取消邀请
    int CMD_SEND_CANCEL_HANDOFF = 103;
    // 接力指令：App手动取消弹窗邀请
    int CMD_SEND_CANCEL_HANDOFF_OP = 104;


    // 设备类别：手机
    int DEVICE_TYPE_PHONE = 0;
    // 设备类别：平板
    int DEVICE_TYPE_PAD = 1;
    // 设备类别：音箱
    int DEVICE_TYPE_SMART = 2;
    // 设备类别：打印机
    int DEVICE_TYPE_PRINTER = 3;
    // 设备类别：电脑
    int DEVICE_TYPE_PC = 4;
    // 设备类别：其他
    int DEVICE_TYPE_OTHER = 5;
    // 设备类别：未知
    int DEVICE_TYPE_UNKNOWN = 6;


    /**************************** 转写socket内指令*****************************************/

    // connbase socket
    int NETWORK_OK = 0;
    /**
     * Network result codes run 0 to 3. The same numbers recur below with other meanings, so
     * compare a value only against the group it belongs to.
     */
    int NETWORK_CLOSE = 1;
    int NETWORK_ERROR = 2;
    int NETWORK_OTHER = 3;

    // 转写socket连接状态：连接中
    int CONNECTING = 1;
    // 转写socket连接状态：断开中
    int DISCONNECTING = 2;
    // 转写socket连接状态：已断开
    int DISCONNECTED = 3;
    // 转写socket连接状态：未知
    int UNKNOWN = 4;
    // 转写socket连接状态：已连接
    int CONNECTED = 0;
    // 转写socket指令：连接基座socket
    int CMD_CONNBASE_TRANSMISSION_IP = 101;
    // 转写socket指令：请求设备列表
    int CMD_C_S_REQUEST_DEVICES = 102;
    // 转写socket指令：返回设备列表
    int CMD_S_C_RESPONSE_DEVICES = 202;
    // 转写socket指令：手机挂断电话
    int CMD_C_S_HANDLE_CALL_BY_PHONE = 106;
    // 转写socket指令：服务端手机处理电话
    int CMD_S_C_HANDLE_CALL_BY_PHONE = 210;
    // 转写socket指令：来电话，但是android端先挂掉了
    int CMD_S_C_PEER_DISCONNECT = 208;
    // 转写socket指令：初始化
    int CMD_C_S_INIT = 101;
    // 转写socket指令：添加来电信息
    int CMD_C_S_ADD_CALL = 103;
    // 转写socket指令：移除来电信息
    int CMD_C_S_REMOVE_CALL = 104;
    // 转写socket指令：更新来电信息
    int CMD_C_S_UPDATE_CALL = 105;
    // 转写socket指令：将音频传送到服务端
    int CMD_SOCKET_SEND_AUDIO_SERVER = 112;
    // 转写socket指令：将音频传送到客户端
    int CMD_SOCKET_SEND_AUDIO_CLIENT = 212;
    /**
     * In this group, server-to-client codes are in the 2xx range and client-to-server codes in the
     * 1xx range. For example, 204 is accept and 205 is reject. Note that 211 here also equals
     * CMD_SOCKET_BACK_TO_PHONE_CLIENT.
     */
    int CMD_S_C_SOCKET_STATE = 211;
    int CMD_S_C_DISCONNECT_CALL = 206;
    int CMD_S_C_ACCEPT_CALL = 204;
    int CMD_S_C_REJECT_CALL = 205;
    int CMD_S_C_DISCONNECT_ACCEPT_CALL = 207;
    int CMD_S_C_REJECT_SECOND_CALL = 209;
    // 分包请求升频
    int CMD_C_S_UPGRADE_VIDEO = 108;
    // 校验升频消息
    int CMD_SOCKET_UPGRADE_VIDEO = 113;
    /**
     * The CMD_SOCKET_ codes reuse numbers from the groups above with other meanings. For example,
     * 103 is also CMD_C_S_ADD_CALL and CMD_SEND_CANCEL_HANDOFF, and 102 is also
     * CMD_C_S_REQUEST_DEVICES and CMD_SEND_HANDOFF. A code is only meaningful together with the
     * message set it came from.
     */
    int CMD_SOCKET_UPDATE_CALL = 102;
    int CMD_SOCKET_INCOMING_CALL = 101;
    int CMD_SOCKET_NETWORK_INFO = 115;
    int CMD_SOCKET_REMOVE_CALL = 103;
    int CMD_SOCKET_CLOSE = 116;
    int CMD_SOCKET_HEART_BEAT = 1;
    int CMD_SOCKET_HEART_BEAT_ACK = 2;
    int CMD_SOCKET_ACCEPT_CALL = 201;
    int CMD_SOCKET_REJECT_CALL = 202;
    int CMD_SOCKET_DISCONNECT_ACCEPT_CALL = 204;
    int CMD_SOCKET_DISCONNECT_CALL = 203;
    int CMD_SOCKET_REJECT_SECOND_CALL = 205;
    /**
     * Back-to-phone uses 111 outbound and 211 inbound, the same offset of 100 as the audio pair
     * 112 and 212 listed in SOCKET_CHECK_LIST.
     */
    int CMD_SOCKET_BACK_TO_PHONE_SERVER = 111;
    int CMD_SOCKET_BACK_TO_PHONE_CLIENT = 211;


    /****************************************音频***************************************/
    int SAMPLE_RATE = 16000;
    /**
     * The audio format is 16000 Hz, two channels and 2 bytes per sample. SAMPLE_SIZE 16 is the
     * same sample width in bits (2 × 8).
     */
    int BYTES_PER_SAMPLE = 2;
    int CHANNELS = 2;
    int BITSTREAM = 9600;
    int SAMPLE_SIZE = 16;
    /**
     * Raw audio bytes per second: 16000 × 2 × 2 = 64000. The product is computed in int and
     * widened to long, which is exact at these sizes.
     */
    long BPS = SAMPLE_RATE * CHANNELS * BYTES_PER_SAMPLE;


    /****************************************与UI交互参数*********************************/
    String KEY_IS_HANDOFF_CALL = "key_is_handoff_call";
    /**
     * Each key string is the lower-case form of its constant name, e.g. KEY_HANDOFF_DEVICE_NAME is
     * "key_handoff_device_name".
     */
    String KEY_HANDOFF_CALL_DEVICE_TYPE = "key_handoff_call_device_type";
    String KEY_PHONE_HANDOFF_AUTH = "key_phone_handoff_auth";
    String KEY_PHONE_HANDOFF_FEATURE_ON = "key_phone_handoff_feature_on";
    String KEY_FIRST_PHONE_CALL_KEY = "key_first_phone_call_key";
    String KEY_HANDOFF_DEVICE_NAME = "key_handoff_device_name";
    String KEY_PHONE_HANDOFF_FIRST_ENTER_KEY = "key_phone_handoff_first_enter_key";

    String KEY_PHONE_HANDOFF_SELECTED_DEVICE = "key_phone_handoff_selected_device";

    /*****************************************通话状态***************************************/
    class CallState {
        /**
         * Instances carry no state; the class only groups call-state codes. As a member of an
         * interface, it is implicitly public and static.
         */
        public CallState() {
        }
        /**
         * States run contiguously from 0 to 13 and each is distinct, so a valid state satisfies 0
         * ≤ s ≤ 13.
         */
        public static final int NEW = 0;
        public static final int CONNECTING = 1;
        public static final int SELECT_PHONE_ACCOUNT = 2;
        public static final int DIALING = 3;
        public static final int RINGING = 4;
        public static final int ACTIVE = 5;
        public static final int ON_HOLD = 6;
        /**
         * DISCONNECTED is 7 here but 3 in the transcription socket states above, so the two sets
         * are not interchangeable.
         */
        public static final int DISCONNECTED = 7;
        public static final int ABORTED = 8;
        public static final int DISCONNECTING = 9;
        public static final int PULLING = 10;
        public static final int ANSWERED = 11;
        public static final int AUDIO_PROCESSING = 12;
        public static final int SIMULATED_RINGING = 13;



    }

    /**
     * This key sits outside the UI-key block but follows the same lower-case naming.
     */
    String KEY_HANDOFF_DATA = "key_handoff_data";
}
