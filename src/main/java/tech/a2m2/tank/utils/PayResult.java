/*
 * Copies the two values out of the map once; a key missing from the map makes its getter return
 * null.
 */
package tech.a2m2.tank.utils;

import java.util.Map;

/**
 * Alipay's payment answer (the map PayTask.payV2 returns): "resultStatus" ("9000" is paid) and
 * "result" (the signed response JSON).
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
