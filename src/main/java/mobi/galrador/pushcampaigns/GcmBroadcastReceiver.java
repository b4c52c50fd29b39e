/*
 * Turns incoming GCM data messages into a status-bar notification. onReceive checks the message
 * type and hands the extras to sendNotification, which builds the notification from the "title",
 * "content", "sound" and "url" extras. If there is no url, tapping opens the app's launch
 * activity. In that case the whole payload is also saved as JSON under "lastpush" in the "gcm"
 * preferences, where PushHelper.getLastPush reads it and then clears it.
 */
package mobi.galrador.pushcampaigns;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;

import org.json.JSONObject;

public class GcmBroadcastReceiver extends BroadcastReceiver { 
	NotificationCompat.Builder builder; 
	private NotificationManager mNotificationManager; 
	/**
	 * The id is a fixed 1, so each new push replaces the notification already shown instead of
	 * adding another one.
	 */
	public static final int NOTIFICATION_ID = 1; 
	
	@Override 
	public void onReceive(Context context, Intent intent) {		
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context); 
		String messageType = gcm.getMessageType(intent); 
		// A notification is built only for non-empty extras of the plain message type; other GCM
		// message types are acknowledged without any action.
		if (!extras.isEmpty()) { 
			if (GoogleCloudMessaging. MESSAGE_TYPE_MESSAGE.equals(messageType)) { 
				sendNotification(extras, context);
			} 
		}
		// The result code is set whether or not a notification was shown.
		setResultCode(Activity.RESULT_OK); 
	} 
	private void sendNotification(Bundle extras, Context context) { 
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 

		// The drawable is found by name in the app's own package at runtime; getIdentifier returns
		// 0 when no "small_notification" drawable exists.
		int iconId = context.getResources().getIdentifier("small_notification", "drawable", context.getPackageName());
		// The "sound" extra's value is never read: any non-null "sound" extra makes the
		// notification play this default sound.
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); 
		// The "content" extra is used three times: as ticker text, as the collapsed line and as
		// the expanded BigTextStyle text.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context) 
			.setSmallIcon(iconId) 
			.setTicker(extras.getString("content"))
			.setContentTitle(extras.getString("title")) 
			.setAutoCancel(true)
			.setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("content"))) 
			.setContentText(extras.getString("content"));
				 
		// Sound
		if(extras.getString("sound") != null) mBuilder.setSound(alarmSound);
		
		Intent intent;
		// A push with a url opens it through ACTION_VIEW and is not stored, so checkNotifications
		// never forwards it to Unity.
		if(extras.getString("url") != null){
			// URL attribute
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("url")));
		}else{
			// no url attribute
			intent =
				 context.getApplicationContext().
				    getPackageManager().
				    getLaunchIntentForPackage(
				    context.getPackageName());
			// Only the latest push without a url is kept; it overwrites any earlier one that has
			// not been read yet.
			storeLastPush(context, this.toJSON(extras));
		}
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching earlier pending intent and
		// updates it in place instead of creating a second one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 

		mBuilder.setContentIntent(contentIntent); 
		
		
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build()); 
	}
	
	/**
	 * commit() writes synchronously, so the value is saved before the receiver returns.
	 */
	private static void storeLastPush(Context context, String messageJson)
    {
		SharedPreferences prefs = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastpush", messageJson);
        editor.commit();
    }
	
	/**
	 * Copies every extra into a map and serializes it. For example, title "Hi" and content "x"
	 * give {"title":"Hi","content":"x"}, with key order not guaranteed. Any exception falls back
	 * to "{}".
	 */
	private String toJSON(Bundle extras) {
		String json = "{}";
		try{
			HashMap<String, Object> map = new HashMap<String, Object>();
			for(String key : extras.keySet()) {
				map.put(key, extras.get(key));
			}
			JSONObject obj = new JSONObject(map);
			json = obj.toString();
		}catch(Exception e) {
			
		}
		return json;
	}
}
