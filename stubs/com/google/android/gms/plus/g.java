// Stand-in for Google+'s Plus.PlusOptions.Builder (shipped obfuscated as com.google.android.gms.plus.g).
package com.google.android.gms.plus;

public final class g {

    public g() {
    }

    /** build */
    public f a() {
        return new f();
    }
}
