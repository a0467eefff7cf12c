/*
 * Foreground service that shows a match reminder counting down to a start time and later stops
 * itself. onCreate builds the notification once, with a custom RemoteViews layout and a tap that
 * opens AppActivity. Each onStartCommand reads waitTime in seconds, restarts the countdown and
 * refreshes the foreground notification every 10 seconds. When time runs out the text switches to
 * the starting-now message with default sound, light and vibration. A delayed message stops the
 * service 30 minutes after the start time.
 */
package match;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import come.jinse.djddz.baidu.AppActivity;
import come.jinse.djddz.baidu.R;

import java.text.DecimalFormat;

public class MatchService extends Service{
	
	public static final String SERVICE_NAME = "com.gangswz.LandCard.MatchService";
	private RemoteViews contentViews;
	private NotificationCompat.Builder mBuilder;
	private CountDownTimer cdTimer;
	private static final int NOTIFICATION_ID = 100;
	/**
	 * Request code of the notification's PendingIntent; AppActivity.onActivityResult checks for
	 * the same value.
	 */
	public static final int MATCH_REQUEST_CODE = 100000;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 1 is the self-stop message posted by onStartCommand.
			if(msg.what == 1) {
				stopSelf();
			}
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		contentViews = new RemoteViews(getPackageName(), R.layout.match_notification_layout);
		contentViews.setTextViewText(R.id.des, "您报名的比赛即将开始，点击参赛！");
		
		Intent intent = new Intent(this,AppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, MATCH_REQUEST_CODE, intent, 0);
		
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setContent(contentViews);
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Drops the old foreground notification and timer so a new start replaces the countdown
		// instead of running a second one.
		stopForeground(true);
		if (cdTimer != null) {
			cdTimer.cancel();
		}
		
		// A null intent or a missing extra gives 0, which takes the starting-now branch.
		final long waitTime = intent == null ? 0 : intent.getLongExtra("waitTime", 0);
		
		final DecimalFormat df = new DecimalFormat("#.0");
		// Example: waitTime 150 s gives 150/60.0 = 2.5, shown as "2.5"; the #.0 pattern drops a
		// leading zero, so 30 s shows ".5".
		contentViews.setTextViewText(R.id.des, "您报名的比赛还有"+df.format(waitTime/60.0)+"分钟就要开始了,点击参赛！");
		
		if (waitTime <= 0) {
			contentViews.setTextViewText(R.id.des, "您报名的比赛即将开始，点击参赛！");
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		} else {
			// Updates every 10 s. Each onStartCommand cancels the earlier timer first.
			cdTimer = new CountDownTimer(waitTime*1000, 10*1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					// millisUntilFinished/1000 is integer division: 95,500 ms becomes 95 s, and
					// 95/60.0 shows as "1.6" minutes.
					contentViews.setTextViewText(R.id.des, "您报名的比赛还有"+df.format(millisUntilFinished/1000/60.0)+"分钟就要开始了,点击参赛！");
					stopForeground(true);
					startForeground(NOTIFICATION_ID, mBuilder.build());
				}
				
				@Override
				public void onFinish() {
					contentViews.setTextViewText(R.id.des, "您报名的比赛即将开始，点击参赛！");
					mBuilder.setDefaults(Notification.DEFAULT_ALL);
					stopForeground(true);
					startForeground(NOTIFICATION_ID, mBuilder.build());
				}
			};
			cdTimer.start();
		}
		startForeground(NOTIFICATION_ID, mBuilder.build());
		handler.removeMessages(1);
		Message msgCancel = handler.obtainMessage();
		msgCancel.what = 1;
		// Example: waitTime 600 s stops the service after 600,000 + 1,800,000 = 2,400,000 ms;
		// removeMessages above drops any earlier stop.
		handler.sendMessageDelayed(msgCancel, waitTime*1000 + 30 * 60 * 1000);
		// START_REDELIVER_INTENT makes the system resend the last intent if the process is killed,
		// so waitTime is read again and the countdown restarts from that full value.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps onTick and onFinish from calling startForeground after the service
		// is destroyed.
		if (cdTimer != null) {
			cdTimer.cancel();
		}
		stopForeground(true);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
