/*
 * Tests ReferrerReceiver with install-referrer broadcasts. The referrer is URL-decoded, stored for
 * getReferrer, and sent as referrerReceived while the game runs. The undecoded broadcast reaches
 * the package's other receivers for the same action, even when one of them throws.
 */
package mobi.galrador.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.unity3d.player.UnityPlayer;

import mobi.galrador.UnityMessages;
import mobi.galrador.tools.GyroProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {
	private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
	/**
	 * Static so that OtherReceiver, which the broadcast system creates, can record what it got;
	 * cleared in the test that reads it.
	 */
	static final List<String> received = new ArrayList<String>();

	/**
	 * Throws on every broadcast, to show that a failing receiver does not stop delivery to the
	 * next one.
	 */
	public static class BrokenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			throw new IllegalStateException("broken");
		}
	}

	public static class OtherReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			received.add(intent.getStringExtra("referrer"));
		}
	}

	private void addReceiver(ShadowPackageManager packages, Activity game, Class<?> receiver) {
		ComponentName name = new ComponentName(game, receiver);
		// Declares the class as a receiver of this package with an INSTALL_REFERRER filter, so it
		// is found when receivers for that action are looked up.
		packages.addReceiverIfNotPresent(name);
		packages.addIntentFilterForReceiver(name, new IntentFilter(INSTALL_REFERRER));
	}

	@Test
	public void referrerIsStoredSentToUnityAndPassedOn() {
		Activity game = Robolectric.setupActivity(GyroProxyActivity.class);
		ShadowPackageManager packages = shadowOf(game.getPackageManager());
		addReceiver(packages, game, BrokenReceiver.class);
		addReceiver(packages, game, OtherReceiver.class);
		received.clear();
		// Before any broadcast the stored referrer is the empty string, not null.
		assertEquals("", ReferrerReceiver.getReferrer());

		// The referrer arrives percent-encoded: %3D and %26 decode to = and &.
		game.sendBroadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_source%3Dnews%26utm_medium%3Dmail"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("utm_source=news&utm_medium=mail", ReferrerReceiver.getReferrer());
		assertEquals(Arrays.asList("GalradorManager.referrerReceived(utm_source=news&utm_medium=mail)"),
				UnityMessages.sent());
		// OtherReceiver sees the extra still encoded, exactly as it was sent.
		assertEquals(Arrays.asList("utm_source%3Dnews%26utm_medium%3Dmail"), received);
	}

	@Test
	public void referrerArrivingBeforeTheGameStartsIsStored() {
		// With no current activity the referrer is only stored, and no message is sent even after
		// the game starts later.
		UnityPlayer.currentActivity = null;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_source%3Dstore"));
		shadowOf(Looper.getMainLooper()).idle();

		Robolectric.setupActivity(GyroProxyActivity.class);
		assertEquals("utm_source=store", ReferrerReceiver.getReferrer());
		assertEquals(Arrays.asList(), UnityMessages.sent());
	}
}
