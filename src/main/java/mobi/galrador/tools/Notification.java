/*
 * Schedules and cancels local notifications through AlarmManager. scheduleNotification puts the
 * texts, the data, optional icon names and fixed vibrate and sound flags into an intent for
 * AlarmReceiver, then sets a one-shot alarm. It returns the request code, and the caller needs
 * that code to cancel. cancelNotification cancels the alarm using that code and then removes any
 * shown notification whose id equals it.
 */
package mobi.galrador.tools;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class Notification {
    private static final String TAG = "AppTools.Notification";
    public static void cancelNotification(int requestCode){
        try{
            Intent alarmIntent = new Intent(UnityPlayer.currentActivity, AlarmReceiver.class);
            // Pending-intent matching ignores extras, so a bare intent for the same receiver with
            // the same request code finds the alarm that was scheduled.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        } catch (Exception ex) {
            Log.e(TAG, "Error cancelling notification: "+ex.getMessage());
        }
        // This is a separate try so the shown notification is still cancelled when cancelling the
        // alarm fails.
        try{
            NotificationManager nm = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(requestCode);
        } catch (Exception ex) {
            Log.e(TAG, "Error cancelling notification part deux: "+ex.getMessage());
        }
    }

    /**
     * A negative requestCode is replaced by a random value from 1 to 1000000. For example, passing
     * -1 returns some code in that range, which must be kept for cancelNotification.
     */
    public static int scheduleNotification(long countInSeconds, String title, String subtitle, String tickerText, String data, String smallIconId, String largeIconId, int requestCode) {
        Activity act = UnityPlayer.currentActivity;

        // Prepare intent which is delivered to AlarmReceiver when the alarm fires
        Intent intent = new Intent(act, AlarmReceiver.class);

        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("tickerText", tickerText);
        intent.putExtra("data", data);

        // Null or empty icon names are left out of the intent entirely.
        if(smallIconId != null && !smallIconId.equals(""))
            intent.putExtra("smallIcon", smallIconId);
        if(largeIconId != null && !largeIconId.equals(""))
            intent.putExtra("largeIcon", largeIconId);

        // Use a unique request code so that PendingIntent uses a new Intent
        if(requestCode < 0)
            requestCode = new Random().nextInt(1000000) + 1;

        intent.putExtra("contextClassName", UnityPlayer.currentActivity.getClass().getName());
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("vibrate", 1);
        intent.putExtra("sound", 1);

        PendingIntent pIntent = PendingIntent.getBroadcast(act, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Schedule intent to fire in countInSeconds

        AlarmManager alarmManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        // The alarm uses wall-clock time and wakes the device. For example, 3600 seconds fires
        // 3,600,000 ms from now, and the multiplication is done in long.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + countInSeconds * 1000, pIntent);

        return requestCode;
    }
}
