// Stand-in for the game's native (C++) side: a Robolectric shadow of the native methods of
// tools.LocalInfo that Java calls. Each call is logged and kept in CALLS, name first, then its
// arguments.
package shadows;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tools.LocalInfo;

@Implements(LocalInfo.class)
public class ShadowLocalInfo {
	public static final List<Object[]> CALLS = Collections.synchronizedList(new ArrayList<Object[]>());

	private static void record(Object... call) {
		Log.d("native", Arrays.toString(call));
		CALLS.add(call);
	}

	@Implementation
	protected static void killApp() {
		record("killApp");
	}

	@Implementation
	protected static void transferPic(byte[] bytePhoto, int len) {
		record("transferPic", bytePhoto, len);
	}

	@Implementation
	protected static void sendSMSisOK(int flag, String paycode, int userdata) {
		record("sendSMSisOK", flag, paycode, userdata);
	}

	@Implementation
	protected static void onResLoaderResult(boolean isSuccessed, int resId, String resDir) {
		record("onResLoaderResult", isSuccessed, resId, resDir);
	}

	@Implementation
	protected static void callJNIShowPayView() {
		record("callJNIShowPayView");
	}
}
