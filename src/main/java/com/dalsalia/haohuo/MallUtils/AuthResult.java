/*
 * Parses an Alipay authorisation answer. The constructor reads resultStatus straight from the map,
 * then splits the result string on '&' and keeps only the result_code and auth_code values, so the
 * getters return null for anything absent.
 */
package com.dalsalia.haohuo.MallUtils;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus from Alipay's map, and result_code and auth_code from its result,
 * a string of '&'-separated key=value pairs.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // For "auth_code=\"A1B2\"&result_code=\"200\"" with removeBrackets true, the pairs give
        // A1B2 and 200. An empty result splits into one empty piece with no '=', which is skipped.
        for (String pair : result.split("&")) {
            // Only the first '=' splits a pair, so a value may itself contain '='.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = removeBrackets ? removeQuotes(pair.substring(eq + 1)) : pair.substring(eq + 1);
            String key = pair.substring(0, eq);
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    private static String removeQuotes(String value) {
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
