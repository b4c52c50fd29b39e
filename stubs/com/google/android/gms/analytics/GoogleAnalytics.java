// Stand-in for Google Play services' GoogleAnalytics (not served): makes the trackers whose hits
// are logged, tag "GoogleAnalytics"; hits are not batched, so the dispatch period does nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
