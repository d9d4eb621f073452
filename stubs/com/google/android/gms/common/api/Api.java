// Stand-in for Google Play services' com.google.android.gms.common.api.Api: an API a client can
// be built for.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    /** The options an API is added with. */
    public interface ApiOptions {
    }

    @Override
    public String toString() {
        return name;
    }
}
