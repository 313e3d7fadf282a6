/*
 * Packs seven order fields into a map under the payment request's parameter names; each value goes
 * in unchanged, nulls included, since HashMap accepts null values.
 */
package com.cyvoza.strongstock.payment.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a payment order, by the names the payment SDK gives them.
 */
public class OrderInfoUtil {

    public static Map<String, String> buildOrderParamMap(String appId, String bizContent, String charset, String method,
                                                         String signType, String timestamp, String version) {
        // HashMap keeps no iteration order, so callers that need the keys in a fixed order must
        // sort them.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("biz_content", bizContent);
        params.put("charset", charset);
        params.put("method", method);
        params.put("sign_type", signType);
        params.put("timestamp", timestamp);
        params.put("version", version);
        return params;
    }
}
