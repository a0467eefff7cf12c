package alipayPay;

import android.util.Log;

import com.alipay.sdk.app.PayTask;

import come.jinse.djddz.baidu.AppActivity;
import tools.LocalInfo;

/**
 * Pays an order through the Alipay client.
 */
public class AlipayPay {
	/**
	 * Matched as a substring of the whole result, so any other status, or this one written
	 * differently, counts as unpaid.
	 */
	private static final String PAID = "resultStatus={9000}";

	/**
	 * swiftnumber is the signed order string. The client call blocks, so it runs off the UI thread;
	 * when the order is not paid the pay view is shown again.
	 */
	public static void pay(String pdealno, final String swiftnumber, String goodsname, int pmod, float price) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(AppActivity.instance).pay(swiftnumber, true);
				Log.d("AlipayPay", result);
				// An unpaid or cancelled order reopens the pay view so the player can pick again.
				if (!result.contains(PAID)) {
					LocalInfo.callShowPayView();
				}
			}
		}).start();
	}
}
