// Stand-in for Google Play services' analytics Tracker (not served): each hit is logged, tag
// "GoogleAnalytics", with the tracker's id, app and screen name; the enable switches do nothing here.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String appName;
    private String appVersion;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", trackingId + " " + appName + " " + appVersion
                + " screen=" + screenName + " " + hit);
    }
}
