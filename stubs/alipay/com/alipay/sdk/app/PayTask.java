// Stand-in for Alipay's com.alipay.sdk.app.PayTask (billing; not served by a registry): no payment
// service is here, so every payment answers unpaid, as a failed payment would.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers resultStatus 4000 (payment failed): nothing is paid. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付服务不可用");
        return result;
    }
}
