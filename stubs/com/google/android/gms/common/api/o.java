// Stand-in for Google Play services' GoogleApiClient.OnConnectionFailedListener (shipped obfuscated
// as com.google.android.gms.common.api.o).
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface o {

    /** onConnectionFailed */
    void a(ConnectionResult result);
}
