package mobi.galrador;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import mobi.galrador.pushcampaigns.PushHelper;
import mobi.galrador.tools.General;
import mobi.galrador.tools.Gyro;
import mobi.galrador.tools.GyroProxyActivity;
import mobi.galrador.tools.NetworkChangeReceiver;
import mobi.galrador.tools.Notification;
import mobi.galrador.tools.Vibration;
import mobi.galrador.tracking.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: plays Unity's part. It starts the game's activity, calls the plug-in as a Unity
 * script would and prints what comes back. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void playUnitysPart() throws InterruptedException {
		GyroProxyActivity game = Robolectric.setupActivity(GyroProxyActivity.class);

		PushHelper.init();
		int code = Notification.scheduleNotification(2, "Energy full", "Come back and play", "Energy",
				"level=3", null, null, -1);
		System.out.println("scheduleNotification -> " + code);
		// The alarm is set on the wall clock, which Robolectric's alarm queue does not follow: fire it.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("shown: " + shadowOf(nm).getAllNotifications());
		Vibration.vibrate(300);
		General.setClipboard("invite code 1234");
		System.out.println("checkConnection -> " + NetworkChangeReceiver.checkConnection());
		System.out.println("Gyro.isSupported -> " + Gyro.isSupported());
		System.out.println("Gyro.init -> " + Gyro.init());
		Thread.sleep(200); // Gyro's first reading runs on its own thread, the rest on the main looper
		Analytics.init("UA-0000-1", "Example game", "1.0");
		Analytics.logEvent("level", "start", "level 3");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));

		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.matches("UnityPlayer|GoogleAnalytics")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}
}
