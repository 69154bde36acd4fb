package com.landaRen.android_hsod2;

import java.util.Map;

/**
 * The outcome of PayTask.payV2, read from the map it returns.
 */
public class AliPayResult {
    /**
     * Null when the map has no "resultStatus" key.
     */
    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
