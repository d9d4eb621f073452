// Stand-in for Google Play services' GoogleApiClient.ConnectionCallbacks (shipped obfuscated as
// com.google.android.gms.common.api.n).
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface n {

    /** onConnectionSuspended */
    void a(int cause);

    /** onConnected */
    void a(Bundle connectionHint);
}
