// Stand-in for Google Play services' GoogleApiClient (shipped obfuscated as
// com.google.android.gms.common.api.l). No Google service is called: connecting signs in the
// account that a test or a run set with com.google.android.gms.plus.d.setSignInAccount; with none
// set, the connection fails as cancelled. Results arrive on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.d;

import java.util.ArrayList;
import java.util.List;

public final class l {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<n> connectionCallbacks;
    private final List<o> failedListeners;
    private boolean connecting;
    private boolean connected;
    private d.Account account;

    l(Context context, List<n> connectionCallbacks, List<o> failedListeners, List<Api> apis, List<Scope> scopes) {
        this.connectionCallbacks = new ArrayList<n>(connectionCallbacks);
        this.failedListeners = new ArrayList<o>(failedListeners);
    }

    /** connect */
    public void a() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        final d.Account chosen = d.getSignInAccount();
        main.post(new Runnable() {
            public void run() {
                connecting = false;
                if (chosen == null) {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.CANCELED, null);
                    for (o listener : failedListeners) {
                        listener.a(result);
                    }
                    return;
                }
                account = chosen;
                connected = true;
                for (n callbacks : connectionCallbacks) {
                    callbacks.a((android.os.Bundle) null);
                }
            }
        });
    }

    /** reconnect */
    public void c() {
        connected = false;
        account = null;
        a();
    }

    /** isConnecting */
    public boolean d() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The signed-in account, or null while not connected. */
    public d.Account getAccount() {
        return connected ? account : null;
    }
}
