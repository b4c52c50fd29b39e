/*
 * Vibrates the device for the given number of milliseconds. The context and the Vibrator service
 * are taken from UnityPlayer.currentActivity on the first call and then cached in static fields.
 */
package mobi.galrador.tools;

import android.content.Context;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class Vibration {

    private static Context context;
    private static Vibrator vibrator = null;


    public static void vibrate( long milliseconds ) {

        if(context == null) context = UnityPlayer.currentActivity;

        if(vibrator == null)
        {
            vibrator = (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
        }

        vibrator.vibrate(milliseconds);

    }
}
