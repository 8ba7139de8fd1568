/*
 * Copies two entries out of the SDK's result map once, at construction, and keeps them read-only.
 */
package net.nordazo.tourismwei.model;

import java.util.Map;

/**
 * The result map that the Alipay SDK returns from payV2. resultStatus "9000" means paid; a
 * key that is missing reads as null.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		// A null map leaves both fields null instead of throwing, so the status then never equals
		// "9000".
		if (rawResult == null) {
			return;
		}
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
