// Stand-in for Google Play services com.google.android.gms.common.ConnectionResult, which is not served here.
package com.google.android.gms.common;

public final class ConnectionResult {

    public String getErrorMessage() {
        return null;
    }
}
