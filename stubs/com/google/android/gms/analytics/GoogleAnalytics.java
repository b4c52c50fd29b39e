// Stand-in for Google Play services' GoogleAnalytics (not served): makes the trackers whose hits
// are logged, tag "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    int localDispatchPeriod;

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
