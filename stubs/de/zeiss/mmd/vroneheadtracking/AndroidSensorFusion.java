// Stand-in for the head-tracking library's AndroidSensorFusion (outside code, not served): a working
// replacement that reads the rotation-vector sensor.
package de.zeiss.mmd.vroneheadtracking;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AndroidSensorFusion {
    private static SensorEventListener listener;
    private static final double[] rotation = {1, 0, 0, 0};

    /** The latest reading as a quaternion w, x, y, z; identity before the first reading. */
    public static synchronized double[] getRotation(Activity activity) {
        if (listener == null) {
            listener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    float[] q = new float[4];
                    SensorManager.getQuaternionFromVector(q, event.values);
                    synchronized (AndroidSensorFusion.class) {
                        for (int i = 0; i < 4; i++) rotation[i] = q[i];
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                    SensorManager.SENSOR_DELAY_GAME);
        }
        return rotation.clone();
    }
}
