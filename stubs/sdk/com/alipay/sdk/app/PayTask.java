// Stand-in for Alipay's PayTask (com.alipay.sdk.app): there is no Alipay here, so every payment comes back unpaid, as one the user cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns resultStatus "6001" (not paid, cancelled), an empty result and a memo saying why. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付宝不在本版本中，未支付");
        return result;
    }
}
