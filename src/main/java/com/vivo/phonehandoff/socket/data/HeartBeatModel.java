package com.vivo.phonehandoff.socket.data;

/**
 * 心跳
 */
public class HeartBeatModel extends SocketBaseModel {
}
