package com.android.thinkive.framework.network.socket;

/**
 * 长连接类型: 行情(A股, BF, 港股), 资讯, 交易, 条件单, 统一交易, TK通用.
 */
public enum SocketType {
    A, BF, HK, INFO, TRADE, C_ORDER, T_TRADE, TK_SOCKET
}
