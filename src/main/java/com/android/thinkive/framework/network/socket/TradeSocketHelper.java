/*
 * A lazily created singleton for trade connections; it inherits all AES key handling from the
 * conditional-order helper but is a separate instance from it.
 */
package com.android.thinkive.framework.network.socket;

/**
 * 交易长连接的AES密钥, 与条件单的约定方式相同.
 */
public class TradeSocketHelper extends COrderSocketHelper {
    private static TradeSocketHelper instance;

    private TradeSocketHelper() {
    }

    public static synchronized TradeSocketHelper getInstance() {
        if (instance == null) {
            instance = new TradeSocketHelper();
        }
        return instance;
    }
}
