// Replacement for the GameResLoader library's callback (see GameResLoader).
package com.dianler.gameresloader_lib;

public interface ResLoaderCallback {
	void onResult(boolean isSuccessed, int resId, String resDir);
}
