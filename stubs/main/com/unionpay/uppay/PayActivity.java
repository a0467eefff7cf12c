// Stand-in for the UnionPay plug-in's pay screen: it ends at once, unpaid.
package com.unionpay.uppay;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
