package mobi.galrador.tools;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityConnection {
	
	/**
	 * Every message goes to the Unity object "GalradorManager"; null becomes "", and failures are
	 * only logged.
	 */
	public static void UnitySendMessage(String method, String parameter)
	{
		try
		{
			if(parameter == null) parameter = "";
			
			UnityPlayer.UnitySendMessage("GalradorManager", method, parameter);
			
		}
		catch(Exception err)
		{
			Log.i("PUSHCAMPAIGNS", "could not find UnitySendMessage method: " + err.getMessage());
			Log.i("PUSHCAMPAIGNS", err.getStackTrace().toString());
		}
	}
}
