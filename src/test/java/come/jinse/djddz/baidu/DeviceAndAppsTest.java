/*
 * Robolectric tests of the device and app facts that LocalInfo hands to the game, and of its
 * vibrate and app-launch calls. Phone, Wi-Fi, connectivity and build values are set on
 * Robolectric's shadows first, then each getter is checked against them, including the fallbacks
 * used when a value is missing. telephony() fetches the shadow of the activity's TelephonyManager
 * afresh on each call.
 */
package come.jinse.djddz.baidu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import tools.LocalInfo;
import tools.MacUtil;

public class DeviceAndAppsTest extends RunningApp {
	private ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void deviceAndAppFactsReachTheGame() {
		telephony().setSubscriberId("460001234567890");
		telephony().setDeviceId("356938035643809");
		telephony().setLine1Number("13800138000");
		assertEquals("1.0", LocalInfo.getGameVersion());
		assertEquals(1, LocalInfo.getVersionCode());
		assertEquals(Build.VERSION.RELEASE, LocalInfo.getOSVersion());
		assertEquals(Build.MODEL, LocalInfo.getDeviceName());
		// The subscriber id begins with 46000, which the game is expected to see as operator 1.
		assertEquals(1, LocalInfo.getMobileOperators());
		assertEquals("460001234567890", LocalInfo.getIMSI());
		assertEquals("356938035643809", LocalInfo.getIMEI());
		assertEquals("13800138000", LocalInfo.getNativePhoneNumber());
		// Only the form is checked; when no interface reports an address the loop runs zero times
		// and passes.
		for (String mac : MacUtil.getAllMac()) {
			assertTrue(mac, mac.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
		}
	}

	@Test
	public void factsFallBackAndMapAsTheGameExpects() {
		// Each row pairs the first five digits of an IMSI with the operator code expected for it;
		// a prefix that is not mapped, such as 31026, gives 0.
		String[][] operators = {{"46002", "1"}, {"46006", "2"}, {"46005", "3"}, {"31026", "0"}};
		for (String[] imsi : operators) {
			telephony().setSubscriberId(imsi[0] + "1234567890");
			assertEquals(Integer.parseInt(imsi[1]), LocalInfo.getMobileOperators());
		}
		// With no IMSI and no line number, the getters fall back to 0 and empty strings instead of
		// null.
		telephony().setSubscriberId(null);
		telephony().setLine1Number(null);
		assertEquals(0, LocalInfo.getMobileOperators());
		assertEquals("", LocalInfo.getIMSI());
		assertEquals("", LocalInfo.getNativePhoneNumber());

		telephony().setDeviceId(null);
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf(wifi).setConnectionInfo(info);
		// With no device id the IMEI falls back to the Wi-Fi MAC with its colons removed, so
		// aa:bb:cc:dd:ee:ff gives aabbccddeeff.
		assertEquals("aabbccddeeff", LocalInfo.getIMEI());
		shadowOf(info).setMacAddress(null);
		List<String> macs = MacUtil.getAllMac();
		// With no Wi-Fi MAC either, getMacAddress is expected to take the first address from
		// MacUtil.getAllMac, or an empty string when there is none, and the IMEI follows it
		// without colons.
		assertEquals(macs.isEmpty() ? "" : macs.get(0), LocalInfo.getMacAddress());
		assertEquals(LocalInfo.getMacAddress().replace(":", ""), LocalInfo.getIMEI());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each row pairs a connection type with the adapter code expected for it: Wi-Fi gives 2,
		// mobile gives 1, and another type such as ethernet gives 0.
		int[][] networks = {{ConnectivityManager.TYPE_WIFI, 2}, {ConnectivityManager.TYPE_MOBILE, 1},
				{ConnectivityManager.TYPE_ETHERNET, 0}};
		for (int[] network : networks) {
			shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, network[0], 0, true, NetworkInfo.State.CONNECTED));
			assertEquals(network[1], LocalInfo.getAdapterType());
		}
		// Having no active network at all also gives 0.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, LocalInfo.getAdapterType());

		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		assertEquals(0, LocalInfo.getLanguage());
		Locale.setDefault(Locale.TRADITIONAL_CHINESE);
		assertEquals(1, LocalInfo.getLanguage());

		// With an empty model and an empty brand the name falls back to MyPhone; once a brand is
		// set, the brand is used.
		ShadowBuild.setModel("");
		ShadowBuild.setBrand("");
		assertEquals("MyPhone", LocalInfo.getDeviceName());
		ShadowBuild.setBrand("Brand");
		assertEquals("Brand", LocalInfo.getDeviceName());
	}

	@Test
	public void vibratesOnce() {
		LocalInfo.vibrate();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern waits 100 ms and then vibrates for 400 ms, and a repeat of -1 plays it once
		// without looping.
		assertArrayEquals(new long[] {100, 400}, shadowOf(vibrator).getPattern());
		assertEquals(-1, shadowOf(vibrator).getRepeat());
	}

	@Test
	public void otherAppIsFoundAndLaunched() {
		// Until the package is installed on the shadow package manager, isInstallApp reports
		// false.
		assertFalse(LocalInfo.isInstallApp("com.other.game"));
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.game";
		shadowOf(activity.getPackageManager()).installPackage(other);
		assertTrue(LocalInfo.isInstallApp("com.other.game"));
		LocalInfo.launchApp("com.other.game");
		// An installed package that has no launcher activity is not started, and the game keeps
		// running.
		assertNull(nativeCall("killApp"));
		assertFalse(activity.isFinishing());

		// Once the package has an activity with a MAIN/LAUNCHER filter, launchApp starts it and
		// then ends the game with the native killApp call, the process kill and finish.
		ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
		LocalInfo.launchApp("com.other.game");
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
		assertNotNull(nativeCall("killApp"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(activity.isFinishing());
	}
}
