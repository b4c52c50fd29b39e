/*
 * Tests Notification.scheduleNotification and cancelNotification with a plain Activity as
 * UnityPlayer.currentActivity. A scheduled alarm is an RTC_WAKEUP about the given number of
 * seconds ahead. Firing it posts the notification under the request code, cancelling removes both,
 * and a negative code is replaced by a random one.
 */
package mobi.galrador.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private ShadowAlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The plug-in calls in this class run against this plain Activity through
		// UnityPlayer.currentActivity.
		UnityPlayer.currentActivity = activity;
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void scheduledNotificationShowsWhenTheAlarmFiresAndCancels() throws Exception {
		// The time is taken before the call, so a 2-second delay puts the trigger between 2000 and
		// just under 3000 ms later, allowing for the call's own time.
		long before = System.currentTimeMillis();
		int code = Notification.scheduleNotification(2, "Energy full", "Come back and play", "Energy",
				"level=3", null, null, 42);

		assertEquals(42, code);
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		long delay = alarm.getTriggerAtMs() - before;
		assertTrue("delay " + delay, delay >= 2000 && delay < 3000);

		// Sending the alarm's PendingIntent does what firing would; idling then runs the receiver
		// it targets.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Notification shown = shadowOf(notifications).getNotification(42);
		assertEquals("Energy full", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
		assertEquals("Come back and play", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
		// The data argument reaches the tap intent as its "data" extra.
		assertEquals("level=3", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("data"));

		Notification.cancelNotification(42);
		// One cancel call removes both the pending alarm and the shown notification for the same
		// code.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertNull(shadowOf(notifications).getNotification(42));
	}

	@Test
	public void negativeRequestCodeIsReplacedByARandomOne() {
		int code = Notification.scheduleNotification(5, "t", "s", "x", "", null, null, -1);

		// The random code lies between 1 and 1000000 and is the request code the alarm's
		// PendingIntent carries, so it can later be cancelled.
		assertTrue("code " + code, code >= 1 && code <= 1000000);
		assertEquals(code, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());
	}
}
