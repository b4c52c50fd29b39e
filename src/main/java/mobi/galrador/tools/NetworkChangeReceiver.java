/*
 * Reports network connectivity to Unity. checkConnection polls the active network on demand, while
 * onReceive runs on each broadcast the receiver gets and sends "connectivityChanged" with "1" or
 * "0". enableReceiver and disableReceiver switch the component's enabled state in the package
 * manager, which decides whether the system delivers broadcasts to it at all. DONT_KILL_APP keeps
 * the app running while the state changes. Each method catches exceptions and prints them instead
 * of throwing.
 */
package mobi.galrador.tools;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NetworkChangeReceiver extends BroadcastReceiver {


    /**
     * Returns false when there is no active network, when that network is not connected, or when
     * any exception occurs, for example while Unity has no current activity.
     */
    public static boolean checkConnection(){

        boolean value = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                value = true;
            } else {
                value = false;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return value;

    }

    /**
     * The enabled state set here is stored by the package manager and stays in effect after the
     * app restarts.
     */
    public static void enableReceiver(){
        try {
            ComponentName receiver = new ComponentName(UnityPlayer.currentActivity, NetworkChangeReceiver.class);

            PackageManager pm = UnityPlayer.currentActivity.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public static void disableReceiver(){
        try {
            ComponentName receiver = new ComponentName(UnityPlayer.currentActivity, NetworkChangeReceiver.class);

            PackageManager pm = UnityPlayer.currentActivity.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                Log.d("connectivity", "true");
                UnityConnection.UnitySendMessage("connectivityChanged", 1+"");
            } else {
                Log.d("connectivity", "false");
                UnityConnection.UnitySendMessage("connectivityChanged", 0+"");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
