/*
 * Tests the game's SMS, pay-view, pay-mode and exit calls on LocalInfo, checking the native
 * callbacks they produce and the services or activities they start. sentResult sends the ordered
 * SENT_SMS_ACTION broadcast with a chosen result code and idles the looper so that the receiver
 * runs.
 */
package come.jinse.djddz.baidu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.SmsManager;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import shadows.ShadowLocalInfo;
import tools.LocalInfo;

public class PaymentAndExitTest extends RunningApp {
	private void sentResult(int code) {
		activity.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, code, null, null);
		idle();
	}

	@Test
	public void smsSentResultReachesTheGame() {
		LocalInfo.sendSMS("10086", "pay 6", "gold", 7);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sms.getDestinationAddress());
		assertEquals("pay 6", sms.getText());
		sentResult(Activity.RESULT_OK);
		// A sent SMS is reported as sendSMSisOK with 1, followed by the item name and the count
		// that were passed to sendSMS.
		assertArrayEquals(new Object[] {"sendSMSisOK", 1, "gold", 7}, nativeCall("sendSMSisOK"));

		int[] codes = {SmsManager.RESULT_ERROR_RADIO_OFF, SmsManager.RESULT_ERROR_NO_SERVICE};
		for (int code : codes) {
			ShadowLocalInfo.CALLS.clear();
			LocalInfo.sendSMS("10086", "pay 6", "gold", 7);
			sentResult(code);
			// RESULT_ERROR_RADIO_OFF is still reported to the game, but RESULT_ERROR_NO_SERVICE is
			// not.
			assertEquals(code == SmsManager.RESULT_ERROR_RADIO_OFF, nativeCall("sendSMSisOK") != null);
		}
		ShadowLocalInfo.CALLS.clear();
		// A result that has no send before it is expected to produce no report.
		sentResult(Activity.RESULT_OK);
		assertNull(nativeCall("sendSMSisOK"));
	}

	@Test
	public void payViewReopensHalfASecondLater() {
		LocalInfo.callShowPayView();
		// The native pay-view call is due at 500 ms: it is absent at 499 ms and present one
		// millisecond later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertNull(nativeCall("callJNIShowPayView"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertNotNull(nativeCall("callJNIShowPayView"));
	}

	@Test
	public void eachPayModeGoesToItsService() throws Exception {
		WXAPIFactory.SENT.clear();
		// Mode 45 without the com.tencent.mm package installed shows a toast and reopens the pay
		// view after the usual 500 ms.
		LocalInfo.payBymode("D1", "{}", "gold", 45, 6f);
		assertEquals("您的手机没有安装微信，请下载安装后再试！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNotNull(nativeCall("callJNIShowPayView"));

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		LocalInfo.payBymode("D2", "{\"prepayId\":\"P\",\"nonceStr\":\"N\",\"timeStamp\":\"T\",\"package\":\"Sign=WXPay\",\"sign\":\"S\"}",
				"gold", 45, 6f);
		// Once the package is installed, the JSON order builds one PayReq whose fields are taken
		// from it and whose extData is the deal number. An order that is not JSON sends nothing,
		// so only one request is queued.
		LocalInfo.payBymode("D3", "not json", "gold", 45, 6f);
		assertEquals(1, WXAPIFactory.SENT.size());
		PayReq req = WXAPIFactory.SENT.get(0);
		assertArrayEquals(new String[] {AppActivity.WX_APPID, AppActivity.WX_PARTNER_ID, "P", "N", "T", "Sign=WXPay", "S", "D2"},
				new String[] {req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.packageValue, req.sign, req.extData});

		// Mode 3 opens PayActivity with the order string as tn and with mode 00.
		LocalInfo.payBymode("D4", "TN4", "gold", 3, 6f);
		Intent unionPay = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), unionPay.getComponent().getClassName());
		assertEquals("TN4", unionPay.getStringExtra("tn"));
		assertEquals("00", unionPay.getStringExtra("mode"));

		ShadowLocalInfo.CALLS.clear();
		LocalInfo.payBymode("D5", "order", "gold", 1, 6f);
		// Mode 1 is expected to reopen the pay view only after a delay, so the test awaits it
		// instead of checking once.
		await(() -> nativeCall("callJNIShowPayView") != null);

		ShadowLocalInfo.CALLS.clear();
		// An unmapped mode does nothing within a second: no native call, no activity and no new
		// request.
		LocalInfo.payBymode("D6", "order", "gold", 99, 6f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ShadowLocalInfo.CALLS.isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, WXAPIFactory.SENT.size());
	}

	@Test
	public void baiduExitEndsTheGame() {
		LocalInfo.exitBaidu("");
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
