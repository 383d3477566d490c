// Stand-in for the Alipay SDK com.alipay.sdk.app (not served by Maven Central): billing is not
// available here, so every payment comes back unpaid, as if the user had cancelled it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The activity is ignored here, whereas Alipay's PayTask shows its checkout from it.
     */
    public PayTask(Activity activity) {
    }

    /** Always answers resultStatus 6001 (cancelled by the user): nothing is paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "Payment cancelled: Alipay is not available");
        result.put("result", "");
        return result;
    }
}
