// Stand-in for the Baidu game SDK's mobile-market pay data; it holds nothing.
package com.duoku.platform.single.item;

public class DKCMMMData {
	public DKCMMMData(String appId, String appKey) {
	}
}
