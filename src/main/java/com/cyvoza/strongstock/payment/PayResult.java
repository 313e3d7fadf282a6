package com.cyvoza.strongstock.payment;

import java.util.Map;

/**
 * The answer of the payment SDK's payV2: resultStatus ("9000" paid, "6001" cancelled) and result.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
