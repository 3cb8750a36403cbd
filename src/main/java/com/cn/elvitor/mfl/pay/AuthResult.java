/*
 * Reads an authorization result map: resultStatus comes straight from the map, and the result
 * string is split to pick out result_code and auth_code.
 */
package com.cn.elvitor.mfl.pay;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus, 以及 result 里的 result_code 和 auth_code
 */
public class AuthResult {

	private String resultStatus;
	private String resultCode;
	private String authCode;

	/**
	 * @param removeBrackets 去掉 result 里各值两边的引号
	 */
	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		// With no result entry, resultCode and authCode stay null.
		if (result == null) {
			return;
		}
		// result 形如 success="true"&result_code="200"&auth_code="xxx"
		for (String pair : result.split("&")) {
			// Pairs without '=' are skipped.
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			// Quotes are removed only when both ends carry one. For example, "200" in quotes
			// becomes 200, while a lone quote stays as it is.
			if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			// Matching uses the whole key prefix, so success= is ignored. If a key repeats, the
			// later value wins.
			if (pair.startsWith("result_code=")) {
				resultCode = value;
			} else if (pair.startsWith("auth_code=")) {
				authCode = value;
			}
		}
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
