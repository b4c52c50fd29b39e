/*
 * Tests the push receiver by sending it a GCM RECEIVE broadcast and checking the notification it
 * posts and what it writes to the "gcm" preferences. A push without a url is shown with a tap that
 * opens GyroProxyActivity and is saved as JSON under lastpush. A push with a url opens that url on
 * tap and saves nothing.
 */
package mobi.galrador.pushcampaigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import mobi.galrador.tools.GyroProxyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Notification receive(String url) {
		// Title and content become the notification's title and text, and are saved under the same
		// keys.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(app.getPackageName())
				.putExtra("title", "Sale").putExtra("content", "Half price today");
		if (url != null) push.putExtra("url", url);
		// The broadcast is only queued; idling the main looper runs the receiver before the
		// notification is read.
		app.sendOrderedBroadcast(push, null);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Gives null if nothing was posted under the receiver's NOTIFICATION_ID.
		return shadowOf(nm).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID);
	}

	private String lastPush() {
		// Gives null, not an empty string, when nothing was saved, which the url test asserts.
		return app.getSharedPreferences("gcm", Context.MODE_PRIVATE).getString("lastpush", null);
	}

	@Test
	public void pushWithoutUrlIsShownAndSavedForUnity() throws Exception {
		Notification n = receive(null);

		assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Half price today", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(GyroProxyActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		JSONObject saved = new JSONObject(lastPush());
		assertEquals("Sale", saved.getString("title"));
		assertEquals("Half price today", saved.getString("content"));
	}

	@Test
	public void pushWithUrlOpensItAndSavesNothing() {
		Notification n = receive("https://example.org/offer");

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("https://example.org/offer", tap.getDataString());
		assertNull(lastPush());
	}
}
