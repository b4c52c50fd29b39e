/*
 * Copies text to the system clipboard for Unity, doing the work on the current activity's UI
 * thread through the older android.text ClipboardManager API.
 */
package mobi.galrador.tools;

import android.text.ClipboardManager;

import com.unity3d.player.UnityPlayer;

public class General {

    public static void setClipboard(final String text) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {



                ((ClipboardManager)UnityPlayer.currentActivity.getSystemService(UnityPlayer.currentActivity.CLIPBOARD_SERVICE)).setText(text);

            }
        });
    }

}
