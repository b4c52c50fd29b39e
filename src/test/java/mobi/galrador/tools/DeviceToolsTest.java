/*
 * Tests Vibration, General.setClipboard and Gyro against Robolectric's vibrator, clipboard, sensor
 * and display shadows, starting GyroProxyActivity before each test. The gyro test checks three
 * things: support is reported only once a rotation-vector sensor exists, init returns the display
 * rotation, and gyroChanged messages are sent for the readings.
 */
package mobi.galrador.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Surface;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import mobi.galrador.UnityMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest {
	private GyroProxyActivity game;

	@Before
	public void setUp() {
		game = Robolectric.setupActivity(GyroProxyActivity.class);
	}

	@Test
	public void vibratesForTheGivenTime() {
		Vibration.vibrate(300);

		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void clipboardIsSetOnTheUiThread() {
		General.setClipboard("invite code 1234");
		// setClipboard posts its work to the main looper, so the clip is only there after idling.
		shadowOf(Looper.getMainLooper()).idle();

		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite code 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void gyroSendsEachRotationReading() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE));
		assertFalse(Gyro.isSupported());
		Sensor rotationVector = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		sensors.addSensor(rotationVector);
		assertTrue(Gyro.isSupported());
		shadowOf(game.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);

		assertEquals(Surface.ROTATION_270, Gyro.init());
		// the first reading is sent from Gyro's own thread, the later ones from the main looper
		for (int i = 0; i < 200 && UnityMessages.sent().isEmpty(); i++) Thread.sleep(10);
		// The fourth value, 0.8, is expected first in the message and the third, 0.6, last, with
		// the two zeros between.
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(rotationVector, new float[] {0f, 0f, 0.6f, 0.8f}).build());
		// Each 16 ms advance of the main looper yields one more gyroChanged message for the latest
		// reading, which is why the turned message is expected twice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));

		// The floats are widened to double as the message text is, since 0.8f prints as
		// 0.800000011920929 once widened.
		String turned = "GalradorManager.gyroChanged(" + (double) 0.8f + ":0.0:0.0:" + (double) 0.6f + ")";
		List<String> sent = UnityMessages.sent();
		// The first message, 1.0:0.0:0.0:0.0, is sent before any sensor event arrives.
		assertEquals(Arrays.asList("GalradorManager.gyroChanged(1.0:0.0:0.0:0.0)", turned, turned), sent);
	}
}
