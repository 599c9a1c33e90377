// Stand-in for Google Play services com.google.android.gms.common.api.GoogleApiClient, which is not served here.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
