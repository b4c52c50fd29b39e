package mobi.galrador.tools;

import android.content.Intent;
import android.content.res.Configuration;

import com.unity3d.player.UnityPlayerActivity;

import mobi.galrador.pushcampaigns.PushHelper;

/**
 * The game's launcher activity: Unity's activity, handing new intents (notification taps) and
 * configuration changes on to the plug-in.
 */
public class GyroProxyActivity extends UnityPlayerActivity {
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PushHelper.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Gyro.onConfigurationChanged(newConfig);
	}
}
