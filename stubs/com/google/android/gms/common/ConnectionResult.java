// Stand-in for Google Play services' ConnectionResult (a host app that no machine here can have).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
