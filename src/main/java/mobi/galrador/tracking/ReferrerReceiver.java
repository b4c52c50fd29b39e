/*
 * Receives the Play Store install-referrer broadcast and passes it on to the package's other
 * enabled receivers. It then URL-decodes the referrer, saves it under "referrer" in the "gcm"
 * preferences, and notifies Unity if an activity is running. getReferrer reads the saved value
 * later and needs UnityPlayer.currentActivity to be set.
 */
package mobi.galrador.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import mobi.galrador.tools.UnityConnection;

public class ReferrerReceiver extends BroadcastReceiver {
	public static String getReferrer() {
		SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences("gcm",
				Context.MODE_PRIVATE);
		return prefs.getString("referrer", "");
	}
	
	private static void storeReferrer(Context context, String referrer) {
		SharedPreferences prefs = context.getSharedPreferences("gcm",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("referrer", referrer);
		editor.commit();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			// Clearing the explicit component lets the query below match receivers by action,
			// instead of only this class.
			intent.setComponent(null);
			PackageManager pkgManager = context.getPackageManager();
			List<ResolveInfo> receivers = pkgManager.queryBroadcastReceivers(intent, 0);
			// Forward the broadcast to the other referrer receivers of this package
			for (ResolveInfo resolveInfo : receivers) {
				ActivityInfo activityInfo = resolveInfo.activityInfo;
				if (activityInfo.enabled) {
					if (activityInfo.packageName.equals(context.getPackageName())) {
						String name = activityInfo.name;
						// Skipping itself stops this receiver from handling its own broadcast
						// again.
						if (activityInfo.name.equals(this.getClass().getName())) {
							continue;
						}
						try {
							Class<?> clazz = Class.forName(name);
							// Each receiver is created with its no-argument constructor and called
							// synchronously with the same mutated intent.
							BroadcastReceiver receiver = (BroadcastReceiver) clazz.newInstance();
							intent.setClassName(context, name);
							receiver.onReceive(context, intent);
						} catch (Throwable e) {
							Log.d("ReferrerReceiver", "Error with receiver" + name);
							e.printStackTrace();
						}
					}
				}
			}
			String referrer = intent.getStringExtra("referrer");
			if (referrer != null) {
				try {
					// Decodes escapes, so "utm_source%3Dx" becomes "utm_source=x". A malformed
					// escape throws IllegalArgumentException, and then nothing is stored.
					referrer = URLDecoder.decode(referrer, "UTF-8");
					storeReferrer(context, referrer);
					// Without a running activity, only the stored value is kept, and getReferrer
					// can read it later.
					if (UnityPlayer.currentActivity != null) {
						UnityConnection.UnitySendMessage("referrerReceived", referrer);
					}
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
