/*
 * A static bridge between Unity and GCM push registration. init(Context) first runs setup to fill
 * the device and configuration fields, where manifest meta-data may override sender_id and
 * token_url. It then forwards any stored last push to Unity and, if Play Services is available,
 * reuses the cached registration id or registers in the background. The id is cached in the "gcm"
 * preferences together with the versionCode it was obtained under, and it only counts as valid for
 * that version. Results reach Unity as the "pushRegistrationComplete" and
 * "pushNotificationReceived" messages through UnityConnection.
 */
package mobi.galrador.pushcampaigns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.Locale;

import mobi.galrador.tools.UnityConnection;

@SuppressLint("NewApi")
public class PushHelper {
	/**
	 * setup replaces this value when the manifest has "sender_id" meta-data.
	 */
	public static String sender_id = "YOUR_SENDER_ID";
	public static String token_url = "http://push-server.example/push";
	public static String device_id;
	public static String package_name;
	public static String language;
	public static Intent lastIntent;
	
	/**
	 * This instance is shared by init and registerInBackground; the background task creates it if
	 * init has not.
	 */
	public static GoogleCloudMessaging gcm;
	
	public static int version = 0;
	public static boolean ready = false;
	
	public static final String TAG = "PUSHCAMPAIGNS";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String PROPERTY_APP_VERSION = "appVersion";
	
	/**
	 * getLastPush clears the stored value as it reads it, so each stored push is delivered to
	 * Unity at most once.
	 */
	public static void checkNotifications()
	{
		String message = PushHelper.getLastPush(UnityPlayer.currentActivity);
		
		// An empty string means no push is pending.
		if(!message.equals("")) receivedNotification(message);
	}
	
	/**
	 * Any result other than SUCCESS returns false; no dialog is shown to the user.
	 */
	private static boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(UnityPlayer.currentActivity);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        return false;
	    }
	    return true;
	}

	/**
	 * The versionCode serves as the key that ties a cached registration id to one app build.
	 */
	private static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
	 * Returns "" when nothing is stored or when the stored version differs from the current one.
	 * For example, an id saved under version 3 and read under version 4 gives "", which makes init
	 * register again.
	 */
	private static String getRegistrationId(Context context) {
	    final SharedPreferences prefs = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.equals("")) {
	        Log.i(TAG, "Registration not found.");
	        return "";
	    }
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    // The Integer.MIN_VALUE default means an id saved without a version can never match and is
	    // treated as stale.
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion) {
	        Log.i(TAG, "App version changed.");
	        return "";
	    }
	    return registrationId;
	}
	
	/**
	 * The id and the current versionCode are saved in one commit, so getRegistrationId always
	 * finds them as a pair.
	 */
	private static void storeRegistrationId(Context context, String regId) {
	    final SharedPreferences prefs = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	    int appVersion = getAppVersion(context);
	    Log.i(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}
	
	
	/**
	 * Read and clear happen together, and the clear is committed before the message is returned.
	 */
	private static String getLastPush(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
		String message = prefs.getString("lastpush", "");
		//reset since it's been read
		SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastpush", "");
        editor.commit();
		
		return message;
	}
	
	public static void init()
	{
		// Does nothing while Unity has no current activity.
		if(UnityPlayer.currentActivity != null) init(UnityPlayer.currentActivity); 
	}
	
	public static void init(Context context) 
	{ 	
		// setup must run first so that a sender_id from meta-data is in place before
		// registerInBackground reads it.
		setup(context);
		
		// checkNotifications reads preferences through UnityPlayer.currentActivity, not through
		// the context passed in.
		checkNotifications();
		// Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) 
        {
        	gcm = GoogleCloudMessaging.getInstance(context);
            String regid = getRegistrationId(context);

            if (regid.equals("")) {
            	// Either path ends with Unity receiving "pushRegistrationComplete", either after a
            	// network registration or straight from the cache.
            	registerInBackground();
            } else {
            	// we've got a good regid, notify Unity
            	UnityConnection.UnitySendMessage("pushRegistrationComplete", regid);
            }
        } 
	}

	public static void onNewIntent(Intent intent)
	{
		Log.e(TAG, "onNewIntent");
		// The intent is only stored here and is not processed.
		PushHelper.lastIntent = intent;
	}

	public static void receivedNotification(String message)
	{
		UnityConnection.UnitySendMessage("pushNotificationReceived", message);
	}
	
	/**
	 * gcm.register makes a blocking network call, so it runs in an AsyncTask. On IOException no
	 * Unity message is sent, and because nothing was stored the next init tries again.
	 */
	private static void registerInBackground() 
    {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(UnityPlayer.currentActivity);
                    }
                    String regid = gcm.register(sender_id);
                    msg = "Device registered, sender_id=" + sender_id + " registration ID=" + regid;

                    Log.i(TAG, sender_id);
                    Log.i(TAG, regid);
                    
                    // The id is stored before Unity is told, so a later init can find it in the
                    // cache.
                    storeRegistrationId(UnityPlayer.currentActivity, regid);
                    // Notify Unity with the registration.
                    UnityConnection.UnitySendMessage("pushRegistrationComplete", regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }
	
	/**
	 * Fills the static device fields and reads overrides from the application meta-data. If the
	 * package lookup fails, the defaults declared above stay in place.
	 */
	public static void setup(Context context) 
	{		

		PushHelper.device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		PushHelper.package_name = context.getPackageName();
		PushHelper.version = getAppVersion(context);
		PushHelper.language = Locale.getDefault().getLanguage();
		
		
		try {
		    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		    if (ai.metaData != null) {
		        Object rawValue = ai.metaData.get("sender_id");
		        // A purely numeric manifest value arrives as an Integer, so it is turned back into
		        // text; values of any other type leave sender_id unchanged.
		        if(rawValue instanceof String) sender_id = (String)rawValue;
		        if(rawValue instanceof Integer) sender_id = rawValue.toString();
		        
		        rawValue = ai.metaData.get("token_url");
		        if(rawValue instanceof String) PushHelper.token_url = (String)rawValue;
		    }
		    
		} catch (PackageManager.NameNotFoundException e) { // if we can't find the meta-data we'll simply use default value above defined
		    
		}
		
		
	}
}
