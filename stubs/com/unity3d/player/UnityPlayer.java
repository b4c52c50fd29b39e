// Stand-in for Unity's engine (com.unity3d.player.UnityPlayer, which the Unity game brings): it only
// keeps the current activity and logs each message, tag "UnityPlayer", as object.method(value).
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String value) {
        Log.i("UnityPlayer", object + "." + method + "(" + value + ")");
    }
}
