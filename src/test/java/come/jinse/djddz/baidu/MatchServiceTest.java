/*
 * Tests the match reminder. LocalInfo starts MatchService with a wait in seconds, and the service
 * keeps a foreground notification whose text counts down on the main looper's clock until the
 * match begins, then stops itself later. notification and des read the latest foreground
 * notification and inflate its content view to get the text.
 */
package come.jinse.djddz.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import match.MatchService;
import tools.LocalInfo;

public class MatchServiceTest extends RunningApp {
	private Notification notification(MatchService service) {
		return shadowOf(service).getLastForegroundNotification();
	}

	private String des(MatchService service) {
		// The content view is expected to inflate to a single TextView; any other layout root
		// makes this cast fail.
		TextView des = (TextView) notification(service).contentView.apply(activity, new FrameLayout(activity));
		return des.getText().toString();
	}

	@Test
	public void reminderCountsDownToTheMatch() {
		LocalInfo.startMatchService(90);
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(90, intent.getLongExtra("waitTime", 0));
		assertEquals(MatchService.class.getName(),
				activity.getPackageManager().resolveService(intent, 0).serviceInfo.name);

		MatchService service = Robolectric.buildService(MatchService.class, intent).create().startCommand(0, 1).get();
		// A wait of 90 s shows as 1.5 minutes. Thirty seconds later 60 s remain and the text reads
		// 1.0. After 60 s more the wait is spent, and the starting-now text replaces the count.
		assertEquals("您报名的比赛还有1.5分钟就要开始了,点击参赛！", des(service));
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("您报名的比赛还有1.0分钟就要开始了,点击参赛！", des(service));
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("您报名的比赛即将开始，点击参赛！", des(service));
		assertEquals(Notification.DEFAULT_ALL, notification(service).defaults);
		assertEquals(AppActivity.class.getName(),
				shadowOf(notification(service).contentIntent).getSavedIntent().getComponent().getClassName());

		// The stop queued when the activity started is drained first, so the next stop read is the
		// one from stopMatchService.
		shadowOf(activity).getNextStoppedService();
		LocalInfo.stopMatchService();
		assertEquals(MatchService.SERVICE_NAME, shadowOf(activity).getNextStoppedService().getAction());
	}

	@Test
	public void startsNowWithoutWaitAndStopsThirtyMinutesAfterTheLatestStart() {
		MatchService service = Robolectric.buildService(MatchService.class).create().get();
		service.onStartCommand(null, 0, 1);
		assertEquals("您报名的比赛即将开始，点击参赛！", des(service));
		assertEquals(Notification.DEFAULT_ALL, notification(service).defaults);

		// A second start at minute 29 with a 60 s wait moves the stop: the service is still
		// running at minute 59 and has stopped itself by minute 60.
		ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
		service.onStartCommand(new Intent().putExtra("waitTime", 60L), 0, 2);
		ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
		assertFalse(shadowOf(service).isStoppedBySelf());
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
