// Stand-in for the AdWords conversion tracking SDK (an ad service no registry serves): logs, tag
// "AdWords", that usage reporting is on.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsAutomatedUsageReporter {
    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        Log.i("AdWords", "automated usage reporting " + conversionId);
    }
}
