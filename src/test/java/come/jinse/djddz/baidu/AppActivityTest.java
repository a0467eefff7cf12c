/*
 * Robolectric tests of what AppActivity does by itself: its setup on start, the exit timer after a
 * pause, the sign-in answer and the install id. Each test starts from the activity that RunningApp
 * builds and reads the game's native calls through nativeCall.
 */
package come.jinse.djddz.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import match.MatchService;
import tools.Installation;
import tools.LocalInfo;

public class AppActivityTest extends RunningApp {
	@Test
	public void startSetsUpTheApp() throws Exception {
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Starting the activity is expected to stop any MatchService, so the first queued stop
		// carries that service's action.
		assertEquals(MatchService.SERVICE_NAME, shadowOf(activity).getNextStoppedService().getAction());
		// The UUID is filled in later, so the looper is run until it appears instead of being
		// checked at once.
		await(() -> LocalInfo.getUUID() != null);
		assertEquals(Installation.id(), LocalInfo.getUUID());
		assertEquals(1001, LocalInfo.getCid());
		assertEquals(2001, LocalInfo.getPid());
		assertTrue(ShadowLog.getLogsForTag("AppActivity").stream()
				.anyMatch(log -> log.msg.equals("bggameInit success")));
	}

	@Test
	public void backgroundExitComesThirtyMinutesAfterPause() {
		controller.pause();
		ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
		controller.resume();
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		// Resuming at minute 29 cancels the pending exit, so five more minutes, 34 after the first
		// pause, still end nothing.
		assertNull(nativeCall("killApp"));
		assertTrue(!activity.isFinishing());

		controller.pause();
		ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
		assertNotNull(nativeCall("killApp"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void baiduLoginAnswerReachesTheListener() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer to catch what loginBaidu prints, and restored in
		// finally so that a failure here does not silence later tests.
		System.setOut(new PrintStream(printed));
		try {
			activity.loginBaidu();
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("DEVTRACE"));
		assertTrue(printed.toString().contains("\"bd_uid\""));
	}

	@Test
	public void installIdIsWrittenOnceAndReadBack() throws Exception {
		String id = Installation.id();
		UUID.fromString(id);
		assertEquals(id, Installation.id());

		// Deleting the file makes the next id() call write a fresh random UUID.
		new File(activity.getFilesDir(), "INSTALLATION").delete();
		assertNotEquals(id, Installation.id());
	}
}
