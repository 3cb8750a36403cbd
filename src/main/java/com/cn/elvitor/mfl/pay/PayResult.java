/*
 * Copies resultStatus and result from the raw map as they are. A missing key gives null, and no
 * success check happens here.
 */
package com.cn.elvitor.mfl.pay;

import java.util.Map;

/**
 * 支付宝支付结果: PayTask.payV2 返回的 resultStatus 和 result
 */
public class PayResult {

	private String resultStatus;// 9000 为支付成功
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
