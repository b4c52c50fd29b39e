/*
 * Streams device rotation to Unity. init starts a loop that reads the four values from
 * AndroidSensorFusion.getRotation, sends them joined by ":" as "gyroChanged" and reposts itself on
 * the static handler. isSupported checks for a rotation-vector sensor, and onConfigurationChanged
 * reports the new display rotation as "gyroOrientationChanged".
 */
package mobi.galrador.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import de.zeiss.mmd.vroneheadtracking.AndroidSensorFusion;

public class Gyro {

    static Handler handler = new Handler();

    static private Runnable updateRotation;


    public static int init() {

        updateRotation = new Runnable() {
            @Override
            public void run() {

                try {
                    double[] val = AndroidSensorFusion.getRotation(UnityPlayer.currentActivity);

                    UnityConnection.UnitySendMessage("gyroChanged", val[0]+":"+val[1]+":"+val[2]+":"+val[3]);

                    // A 16 ms delay gives roughly 60 updates per second. Because the repost sits
                    // inside the try, any exception stops the loop until init is called again.
                    handler.postDelayed(updateRotation, 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(updateRotation).start();

        // Returns the display rotation as an Android Surface.ROTATION_* constant from 0 to 3.
        return UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getRotation();
    }

    private static Sensor sensor;

    public static boolean isSupported(){
        SensorManager sm = (SensorManager) UnityPlayer.currentActivity.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is cached in a static field; a device without a rotation-vector sensor gets
        // null and the method returns false.
        sensor = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        if (sensor != null) {
            return true;
        } else {
            return false;
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        Log.e("GyroProxyActivity", "onConfigurationChanged");
        UnityConnection.UnitySendMessage("gyroOrientationChanged", UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getRotation()+"");
    }

}
