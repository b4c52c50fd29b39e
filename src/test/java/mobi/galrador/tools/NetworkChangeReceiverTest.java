/*
 * Tests NetworkChangeReceiver through Robolectric's connectivity shadow. checkConnection follows
 * whether an active network exists. After enableReceiver switches the receiver component on, each
 * CONNECTIVITY_ACTION broadcast sends connectivityChanged with 1 or 0, and disableReceiver
 * switches the component off again.
 */
package mobi.galrador.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Arrays;

import mobi.galrador.UnityMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
	private GyroProxyActivity game;
	private ShadowConnectivityManager connectivity;

	@Before
	public void setUp() {
		game = Robolectric.setupActivity(GyroProxyActivity.class);
		connectivity = shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private void setConnected(boolean connected) {
		// Connected means an active Wi-Fi NetworkInfo in CONNECTED state; disconnected sets the
		// active network to null, which checkConnection must report as false.
		connectivity.setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	private void broadcastChange() {
		// The broadcast is queued; idling the main looper runs the receiver before messages are
		// read.
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void checkConnectionFollowsTheActiveNetwork() {
		setConnected(true);
		assertTrue(NetworkChangeReceiver.checkConnection());
		setConnected(false);
		assertFalse(NetworkChangeReceiver.checkConnection());
	}

	@Test
	public void enabledReceiverReportsEachChange() {
		ComponentName receiver = new ComponentName(game, NetworkChangeReceiver.class);
		PackageManager pm = game.getPackageManager();
		// The effect of enableReceiver is checked through the component's enabled setting in
		// PackageManager.
		NetworkChangeReceiver.enableReceiver();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
		setConnected(true);
		broadcastChange();
		setConnected(false);
		broadcastChange();
		// Each broadcast yields one message carrying the state at that moment: 1 after connecting,
		// 0 after disconnecting.
		assertEquals(Arrays.asList("GalradorManager.connectivityChanged(1)",
				"GalradorManager.connectivityChanged(0)"), UnityMessages.sent());

		NetworkChangeReceiver.disableReceiver();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
	}
}
