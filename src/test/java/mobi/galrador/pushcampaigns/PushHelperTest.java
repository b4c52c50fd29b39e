/*
 * Tests PushHelper.init's registration under different conditions: whether Play Services is
 * present and which sender id the manifest metadata holds. Each test checks the id stored in the
 * "gcm" preferences and the messages logged under the UnityPlayer tag. setUp resets the static
 * sender id, runs AsyncTasks inline and starts the game's activity.
 */
package mobi.galrador.pushcampaigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import mobi.galrador.UnityMessages;
import mobi.galrador.tools.GyroProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
	private GyroProxyActivity game;
	private ShadowPackageManager packages;
	private SharedPreferences gcmPrefs;

	@Before
	public void setUp() {
		// sender_id is static, so a value set by an earlier test in the same process would
		// otherwise carry over.
		PushHelper.sender_id = "YOUR_SENDER_ID"; // the default, as before any setup in this process
		// Runs each AsyncTask at once on the calling thread, so work started by init is finished
		// before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		game = Robolectric.setupActivity(GyroProxyActivity.class);
		packages = shadowOf(game.getPackageManager());
		gcmPrefs = game.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}

	private void installPlayServices() {
		// Adding the Play Services package is what makes it count as installed here; tests that
		// skip this see it as missing.
		packages.addPackage("com.google.android.gms");
	}

	private void setSenderId(int senderId) {
		Bundle metaData = new Bundle();
		metaData.putInt("sender_id", senderId); // how Android parses a 9-digit value
		// Put on the package info that the PackageManager serves, where init reads the sender id;
		// 123456789 then reads back as the string "123456789".
		packages.getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = metaData;
	}

	@Test
	public void registersOnceAndReusesTheStoredId() {
		installPlayServices();
		setSenderId(123456789);

		PushHelper.init();
		String id = gcmPrefs.getString(PushHelper.PROPERTY_REG_ID, "");
		assertFalse(id.isEmpty());
		assertEquals(1, gcmPrefs.getInt(PushHelper.PROPERTY_APP_VERSION, 0));
		assertEquals("123456789", PushHelper.sender_id);

		// The second init reuses the stored id and sends the same pushRegistrationComplete message
		// again, hence two identical messages.
		PushHelper.init();
		String sent = "GalradorManager.pushRegistrationComplete(" + id + ")";
		assertEquals(Arrays.asList(sent, sent), UnityMessages.sent());
	}

	@Test
	public void withoutPlayServicesOnlyTheSavedPushIsForwardedOnce() {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(game.getPackageName()).putExtra("title", "Sale");
		// The receiver saves the push before init runs; without Play Services init registers
		// nothing but forwards the saved push, and checkNotifications right after must not forward
		// it a second time.
		game.sendOrderedBroadcast(push, null);
		shadowOf(Looper.getMainLooper()).idle();

		PushHelper.init();
		PushHelper.checkNotifications();

		assertEquals(Arrays.asList("GalradorManager.pushNotificationReceived({\"title\":\"Sale\"})"),
				UnityMessages.sent());
		assertTrue(gcmPrefs.getString(PushHelper.PROPERTY_REG_ID, "").isEmpty());
	}

	@Test
	public void defaultSenderIdRegistersNothing() {
		installPlayServices();

		PushHelper.init();

		// With the default sender id YOUR_SENDER_ID, nothing registers even though Play Services
		// is present.
		assertEquals(Collections.emptyList(), UnityMessages.sent());
		assertTrue(gcmPrefs.getString(PushHelper.PROPERTY_REG_ID, "").isEmpty());
	}
}
