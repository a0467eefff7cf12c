/*
 * Lists the hardware address of each network interface that reports one, as lower-case hex pairs;
 * on a SocketException the trace is printed and the addresses gathered so far are returned.
 */
package tools;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hardware addresses of the network interfaces.
 */
public class MacUtil {
	/**
	 * Each address as "aa:bb:cc:dd:ee:ff"; interfaces without one are skipped.
	 */
	public static List<String> getAllMac() {
		List<String> macs = new ArrayList<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					// The colon goes before every byte but the first, so six bytes give a
					// 17-character string such as aa:bb:cc:dd:ee:ff.
					sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
				}
				macs.add(sb.toString());
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return macs;
	}
}
