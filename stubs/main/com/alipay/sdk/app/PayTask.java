// Stand-in for the Alipay client's pay call. It answers every order unpaid, with the status that
// a cancelled payment has.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Returns the payment's result; its resultStatus is 9000 only when paid. */
	public String pay(String orderInfo, boolean showLoading) {
		// Ignores orderInfo; Alipay's real call reports the actual outcome.
		return "resultStatus={6001};memo={};result={}";
	}
}
