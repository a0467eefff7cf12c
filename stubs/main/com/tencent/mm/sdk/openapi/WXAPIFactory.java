// Stand-in for the WeChat SDK's factory. Its API sees WeChat as installed when the PackageManager
// knows com.tencent.mm, and sendReq only hands the request to SENT; nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<PayReq> SENT = new ArrayList<PayReq>();

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(PayReq req) {
				// Always true here; the WeChat SDK's sendReq returns false for a bad request.
				return SENT.add(req);
			}
		};
	}
}
