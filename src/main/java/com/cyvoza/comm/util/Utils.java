package com.cyvoza.comm.util;

import com.cyvoza.util.StockUtil;

import java.util.List;

/**
 * Stock code helpers: the DZH code of an effect-service code, the code without its market prefix,
 * whether a code is a stock, and whether a search result's category is blacklisted.
 */
public class Utils {

    public static boolean isStock(String code) {
        return StockUtil.INSTANCE.isStock(code);
    }

    /**
     * "SH600000" gives "600000".
     */
    public static String noPrefixCode(String code) {
        return StockUtil.INSTANCE.formatCode(code);
    }

    /**
     * The effect service names a stock "SH600000.stk" and a theme "BK0001.index"; DZH names them
     * without the suffix.
     */
    public static String codeByEffect(String code) {
        if (code == null) {
            return "";
        }
        int dot = code.indexOf('.');
        return dot < 0 ? code : code.substring(0, dot);
    }

    /**
     * Whether the category (ShuXing) of a search result is on the black list.
     */
    public static boolean isNoStockBlack(String shuXing, List<String> blacks) {
        return shuXing != null && blacks != null && blacks.contains(shuXing);
    }
}
