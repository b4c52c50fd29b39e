/*
 * Checks GyroProxyActivity's two hand-offs: a new intent reaches PushHelper.lastIntent, and a
 * configuration change makes Gyro send the display rotation as a gyroOrientationChanged message.
 */
package mobi.galrador.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Surface;

import java.util.Arrays;

import mobi.galrador.UnityMessages;
import mobi.galrador.pushcampaigns.PushHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GyroProxyActivityTest {
	private final ActivityController<GyroProxyActivity> game =
			Robolectric.buildActivity(GyroProxyActivity.class).setup();

	@Test
	public void newIntentIsKeptForUnity() {
		Intent tap = new Intent().putExtra("data", "level=3");
		game.newIntent(tap);

		// assertSame requires the very intent object that was delivered, not an equal copy.
		assertSame(tap, PushHelper.lastIntent);
	}

	@Test
	public void orientationChangeSendsTheDisplayRotation() {
		shadowOf(game.get().getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		Configuration landscape = new Configuration(game.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		game.configurationChange(landscape);

		// Surface.ROTATION_90 has the value 1, the number expected in the message; only the
		// rotation set on the display matters, not the landscape flag.
		assertEquals(Arrays.asList("GalradorManager.gyroOrientationChanged(1)"), UnityMessages.sent());
	}
}
