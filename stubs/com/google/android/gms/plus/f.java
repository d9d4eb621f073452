// Stand-in for Google+'s Plus.PlusOptions (shipped obfuscated as com.google.android.gms.plus.f).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class f implements Api.ApiOptions {

    f() {
    }
}
