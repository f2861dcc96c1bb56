/*
 * Defines integer result codes grouped by range: 0 for success, 1xx for advertising and scanning,
 * 2xx for connection, authentication, GATT and transport-layer switching, 233 and 234 for general
 * connection and unknown errors, 3xx for payload transfer, 401 to 403 for authorization and
 * binding, and 5xx for P2P link states. The codes are plain int constants rather than an enum, so
 * any int can be passed where a code is expected and nothing checks it. getStatusCodeString turns
 * a code into a readable name for only a handful of these values.
 */
package com.vivo.connect;

/**
*错误码信息
*/
public class StatusCode {

  /**
  *操作成功
  */
  public static final int STATUS_SUCCESS = 0;
  /**
  *广播失败
  */
  public static final int STATUS_ADVERTISING_FAILED = 101;
  /**
  *扫描失败
  */
  public static final int STATUS_SCANNING_FAILED = 102;
  /**
  *蓝牙未开启
  */
  public static final int STATUS_BLUETOOTH_DISABLED = 103;
  /**
  *广播已经存在
  */
  public static final int STATUS_ADVERTISING_EXIST = 104;
  /**
  *新增会话错误
  */
  public static final int STATUS_ADD_SESSION_ERROR = 105;
  /**
  *已经存在扫描请求
  */
  public static final int STATUS_SCAN_REQUEST_EXIST = 106;
  /**
  *已连接设备
  */
  public static final int STATUS_ALREADY_CONNECTED = 201;
  /**
  *连接会话已存在
  */
  public static final int STATUS_CONN_SESSION_EXIST = 202;
  /**
  *未成功连接设备
  */
  public static final int STATUS_CONN_NOT_ESTABLISHED = 203;
  /**
  *远端拒绝连接
  */
  public static final int STATUS_AUTH_REMOTE_REJECTED = 204;
  /**
  *本端拒绝连接
  */
  public static final int STATUS_AUTH_LOCAL_REJECTED = 205;
  /**
  *找不到设备
  */
  public static final int STATUS_CANNOT_FOUND_DEVICE = 206;
  /**
  *无效的设备
  */
  public static final int STATUS_INVALID_DEVICE = 207;
  /**
  *连接超时
  */
  public static final int STATUS_CONNECT_TIMEOUT = 208;
  /**
  *远端认证超时
  */
  public static final int STATUS_AUTH_REMOTE_TIMEOUT = 209;
  /**
  *GATT未知错误
  */
  public static final int STATUS_GATT_UNKNOWN_ERR = 210;
  /**
  *无法发现服务
  */
  public static final int STATUS_CANNOT_FOUND_SERVICE = 211;
  /**
  *请求错误
  */
  public static final int STATUS_REQUEST_ERROR = 212;
  /**
  *未开启Gatt服务
  */
  public static final int STATUS_GATT_SERVER_NOT_OPEN = 213;
  /**
  *无法找到特征值
  */
  public static final int STATUS_NOT_FIND_CHARACTERISTIC = 214;
  /**
  *特征值更新通知错误
  */
  public static final int STATUS_NOTIFY_CHANGE_ERROR = 215;
  /**
  *切换传输层失败
  */
  public static final int STATUS_SWITCH_LAYER_FAILED = 216;
  /**
  *本地认证超时
  */
  public static final int STATUS_AUTH_LOCAL_TIMEOUT = 217;
  /**
  *本地WIFI未开启
  */
  public static final int STATUS_LOCAL_WIFI_DISABLE = 218;
  /**
  *远端WIFI未开启
  */
  public static final int STATUS_REMOTE_WIFI_DISABLE = 219;
  /**
  *本地蓝牙已关闭
  */
  public static final int STATUS_LOCAL_BT_DISABLE = 220;
  /**
  *切换传输层超时
  */
  public static final int STATUS_SWITCH_LAYER_TIMEOUT = 221;
  /**
  *本地加密未准备就绪
  */
  public static final int STATUS_LOCAL_CIPHER_NOT_READY = 222;
  /**
  *远端加密未准备就绪
  */
  public static final int STATUS_REMOTE_CIPHER_NOT_READY = 223;
  /**
  *绑定错误
  */
  public static final int BIND_ERROR_STATUS = 403;
  /**
  *应用未授权
  */
  public static final int STATUS_APP_NOT_AUTHORIZATION = 401;
  /**
  *参数未授权
  */
  public static final int STATUS_PARAMETER_AUTHORIZATION = 402;
  /**
  *未知错误
  */
  public static final int STATUS_UNKNOWN_ERROR = 234;
  /**
  *连接错误
  */
  public static final int STATUS_CONNECT_ERROR = 233;
  /**
  *正在传输中
  */
  public static final int STATUS_TRANSFERRING = 301;
  /**
  *P2P-不存在
  */
  public static final int STATUS_P2P_NOT_CREATE = 500;
  /**
  *P2P-创建中
  */
  public static final int STATUS_P2P_CREATING = 501;
  /**
  *P2P-已创建
  */
  public static final int STATUS_P2P_CREATED = 502;
  /**
  *P2P-建立失败
  */
  public static final int STATUS_P2P_CREATE_FAIL = 503;
  /**
  *P2P-监听失败
  */
  public static final int STATUS_P2P_ACCEPT_FAIL = 504;
  /**
  *P2P-未连接
  */
  public static final int STATUS_P2P_DISCONNECTED = 505;
  /**
  *P2P-连接中
  */
  public static final int STATUS_P2P_CONNECTING = 506;
  /**
  *P2P-连接断开
  */
  public static final int STATUS_P2P_DISBANDED = 507;
  /**
  *传输失败
  */
  public static final int STATUS_TRANSFER_FAILED = 302;
  /**
  *传输取消
  */
  public static final int STATUS_TRANSFER_CANCEL = 303;
  /**
  *低速链路未建立
  */
  public static final int STATUS_LOW_SPEED_CHANNEL_NOT_BUILD = 304;
  /**
  *高速链路未建立
  */
  public static final int STATUS_HIGH_SPEED_CHANNEL_NOT_BUILD = 305;
  /**
  *有效负载类型有误
  */
  public static final int STATUS_PAYLOAD_TYPE_WRONG = 306;
  /**
  *字节数量超过限制
  */
  public static final int STATUS_BYTES_EXCEED_MAX_LENGTH = 307;
  /**
  *不支持低速率通道
  */
  public static final int STATUS_LOW_SPEED_CHANNEL_NOT_SUPPORT = 308;
  /**
  *正在切换传输通道
  */
  public static final int STATUS_CHANNEL_IS_SWITCHING = 309;
  /**
  *传输密钥为空
  */
  public static final int STATUS_TRNASFER_NULL_SECRET_KEY = 310;
  /**
  *传输加密已失败
  */
  public static final int STATUS_TRNASFER_ENCRYPT_FAILED = 311;
  /**
  *传输解密已失败
  */
  public static final int STATUS_TRNASFER_DECRYPT_FAILED = 312;
  /**
  *传输文件删除已失败
  */
  public static final int STATUS_TRANSFER_DELETE_ERROR = 313;

  /**
  *通过状态码获取字符串
  *@param status 状态码
  *@return状态码的字符解释
  */
  public static String getStatusCodeString(int status) {
    // Picks the name with a switch on the constants, which is allowed because each one is a
    // compile-time static final int. Two case labels with the same value would stop the class
    // compiling, so any code added to this switch needs a number no other case uses.
    switch (status) {
      case STATUS_SUCCESS:
        return "STATUS_SUCCESS";
      // Code 204 (STATUS_AUTH_REMOTE_REJECTED) is reported as "STATUS_CONNECTION_REJECTED", not
      // under its constant's own name, so any text matching on the returned string must use this
      // spelling.
      case STATUS_AUTH_REMOTE_REJECTED:
        return "STATUS_CONNECTION_REJECTED";
      case STATUS_CONNECT_ERROR:
        return "STATUS_CONNECT_ERROR";
      case STATUS_ADVERTISING_FAILED:
        return "STATUS_ADVERTISING_FAILED";
      case STATUS_SCANNING_FAILED:
        return "STATUS_SCANNING_FAILED";
      case STATUS_TRANSFERRING:
        return "STATUS_TRANSFERRING";
      case STATUS_TRANSFER_FAILED:
        return "STATUS_TRANSFER_FAILED";
      case STATUS_TRANSFER_CANCEL:
        return "STATUS_TRANSFER_CANCEL";
      // Only eight codes have names. Every other value returns "UNKNOWN STATUS", including defined
      // codes such as 103 (STATUS_BLUETOOTH_DISABLED), 234 (STATUS_UNKNOWN_ERROR) and 505
      // (STATUS_P2P_DISCONNECTED), as well as any negative number.
      default:
        return "UNKNOWN STATUS";
    }
  }
}
