// Stand-in for the cocos2d-x engine's Cocos2dxActivity: there is no GL thread here, so a task
// posted to it runs in place.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	public void runOnGLThread(Runnable task) {
		task.run();
	}
}
