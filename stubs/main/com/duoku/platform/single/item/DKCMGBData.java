// Stand-in for the Baidu game SDK's game-base pay data; it holds nothing.
package com.duoku.platform.single.item;

public class DKCMGBData {
}
