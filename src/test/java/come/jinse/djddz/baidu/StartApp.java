package come.jinse.djddz.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, under Robolectric: builds AppActivity (create, start, resume)
 * and runs the main looper. Not a test; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Without this idle, work posted during start-up would never run.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
