// Stand-in for the Baidu game SDK's callback: every answer is JSON text.
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
	void onResponse(String paramString);
}
