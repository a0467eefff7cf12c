package come.jinse.djddz.baidu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shadows.ShadowLocalInfo;
import tools.LocalInfo;

/** Starts AppActivity as Android does before each test; the game's native calls start empty. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void startApp() {
		// Native calls and the cached UUID are static, so without a reset they would carry over
		// between tests.
		ShadowLocalInfo.CALLS.clear();
		LocalInfo.UUID = null;
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, its clock keeping pace, until done holds, for 10 s at most. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms; the real sleep lets worker threads run, the looper idle
		// runs what they post to the main thread.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}

	/** The last native call of that name, with its arguments after it, or null. */
	static Object[] nativeCall(String name) {
		// Worker threads also record calls, so the list is read under its own lock.
		synchronized (ShadowLocalInfo.CALLS) {
			// Searched from the end, so the latest call of that name is returned.
			for (int i = ShadowLocalInfo.CALLS.size() - 1; i >= 0; i--) {
				if (ShadowLocalInfo.CALLS.get(i)[0].equals(name)) {
					return ShadowLocalInfo.CALLS.get(i);
				}
			}
		}
		return null;
	}
}
