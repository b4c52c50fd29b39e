// Stand-in for the AdWords conversion tracking SDK (an ad service no registry serves): logs, tag
// "AdWords", the remarketing report it would send.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AdWordsRemarketingReporter {
    public static void reportWithConversionId(Context context, String conversionId,
            Map<String, Object> customParameters) {
        Log.i("AdWords", "remarketing " + conversionId + " " + new TreeMap<String, Object>(customParameters));
    }
}
