// Stand-in for the Alipay SDK's PayTask (its payV2 contacts Alipay's servers, which no run here may
// do): payV2 answers unpaid, a map whose "resultStatus" is "6001"; only a test's own call to
// setResultStatus sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        // The SDK's map also carries result and memo.
        result.put("resultStatus", resultStatus);
        return result;
    }
}
