package com.vivo.phonehandoff.socket.data;

/**
 * 心跳回应
 */
public class HeartBeatAckModel extends SocketBaseModel {
}
