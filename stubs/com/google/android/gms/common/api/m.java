// Stand-in for Google Play services' GoogleApiClient.Builder (shipped obfuscated as
// com.google.android.gms.common.api.m).
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class m {
    private final Context context;
    private final List<n> connectionCallbacks = new ArrayList<n>();
    private final List<o> failedListeners = new ArrayList<o>();
    private final List<Api> apis = new ArrayList<Api>();
    private final List<Scope> scopes = new ArrayList<Scope>();

    public m(Context context) {
        this.context = context;
    }

    /** addConnectionCallbacks */
    public m a(n callbacks) {
        connectionCallbacks.add(callbacks);
        return this;
    }

    /** addOnConnectionFailedListener */
    public m a(o listener) {
        failedListeners.add(listener);
        return this;
    }

    /** addApi */
    public m a(Api api, Api.ApiOptions options) {
        apis.add(api);
        return this;
    }

    /** addScope */
    public m a(Scope scope) {
        scopes.add(scope);
        return this;
    }

    /** build */
    public l a() {
        return new l(context, connectionCallbacks, failedListeners, apis, scopes);
    }
}
