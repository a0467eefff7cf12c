// Stand-in for the Baidu game SDK (sign-in, ads, statistics). It answers each call on its callback
// at once, as JSON text; no account, ad or statistic is real.
package com.duoku.platform.single;

import android.app.Activity;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKCMGBData;
import com.duoku.platform.single.item.DKCMMMData;

public class DKPlatform {
	private static final DKPlatform INSTANCE = new DKPlatform();
	private IDKSDKCallBack loginListener;

	public static DKPlatform getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode,
			DKCMMMData mmData, DKCMGBData gbData, IDKSDKCallBack listener) {
		listener.onResponse("{\"function_code\":5001}");
	}

	/** Keeps the listener that hears of account changes. */
	public void invokeBDInit(Activity activity, IDKSDKCallBack listener) {
		loginListener = listener;
	}

	public void bdgameInit(Activity activity, IDKSDKCallBack listener) {
		listener.onResponse("{\"function_code\":0}");
	}

	/** Signs in a guest account. */
	public void invokeBDLogin(Activity activity, IDKSDKCallBack listener) {
		listener.onResponse("{\"function_code\":0,\"bd_uid\":\"guest\"}");
	}

	public void resumeBaiduMobileStatistic(Activity activity) {
	}

	public void pauseBaiduMobileStatistic(Activity activity) {
	}

	public void bdgameExit(Activity activity, IDKSDKCallBack listener) {
		listener.onResponse("{\"function_code\":0}");
	}
}
