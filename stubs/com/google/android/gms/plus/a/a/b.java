// Stand-in for Google+'s Person.Image (shipped obfuscated as com.google.android.gms.plus.a.a.b).
package com.google.android.gms.plus.a.a;

public final class b {
    private final String url;

    public b(String url) {
        this.url = url;
    }

    /** getUrl */
    public String d() {
        return url;
    }
}
