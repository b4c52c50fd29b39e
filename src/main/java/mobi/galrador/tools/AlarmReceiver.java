/*
 * Turns a fired alarm into a posted notification, reading every setting from the alarm intent's
 * extras. The request code serves as both the notification id and the PendingIntent request code,
 * and a tap opens the activity class named in the extras with the "data" extra copied onto it.
 */
package mobi.galrador.tools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * Shows the local notification that Notification.scheduleNotification set an alarm for, under its
 * request code, so that cancelNotification can remove it.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		int requestCode = extras.getInt("requestCode");
		Resources res = context.getResources();
		String packageName = context.getPackageName();

		// Without a smallIcon extra the drawable named small_notification is used; getIdentifier
		// gives 0 for a name with no drawable.
		int iconId = res.getIdentifier(extras.getString("smallIcon", "small_notification"), "drawable", packageName);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setSmallIcon(iconId)
			.setTicker(extras.getString("tickerText"))
			.setContentTitle(extras.getString("title"))
			.setContentText(extras.getString("subtitle"))
			.setAutoCancel(true);
		if (extras.getString("largeIcon") != null) {
			int largeIconId = res.getIdentifier(extras.getString("largeIcon"), "drawable", packageName);
			builder.setLargeIcon(BitmapFactory.decodeResource(res, largeIconId));
		}
		// Only the value 1 switches a default on: vibrate=1 with sound=0 gives DEFAULT_VIBRATE
		// alone, and missing extras read as 0, leaving both off.
		int defaults = 0;
		if (extras.getInt("vibrate") == 1) defaults |= NotificationCompat.DEFAULT_VIBRATE;
		if (extras.getInt("sound") == 1) defaults |= NotificationCompat.DEFAULT_SOUND;
		builder.setDefaults(defaults);

		// A tap opens the game's Unity activity, which reads data from its intent.
		Intent gameIntent = new Intent();
		gameIntent.setClassName(context, extras.getString("contextClassName"));
		gameIntent.putExtra("data", extras.getString("data"));
		// FLAG_UPDATE_CURRENT keyed on the request code makes a later alarm with the same code
		// replace the stored data extra, while different codes keep separate PendingIntents.
		builder.setContentIntent(PendingIntent.getActivity(context, requestCode, gameIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under requestCode replaces any notification already shown with that code.
		nm.notify(requestCode, builder.build());
	}
}
