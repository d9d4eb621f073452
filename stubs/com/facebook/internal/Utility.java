// Stand-in for the Facebook Android SDK 3.x com.facebook.internal.Utility (the one helper the app
// calls).
package com.facebook.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Utility {
    private static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private Utility() {
    }

    /** The Facebook application id from the manifest's meta-data, or null. */
    public static String getMetadataApplicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object id = info.metaData.get(APPLICATION_ID_PROPERTY);
                return id != null ? id.toString() : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: no id
        }
        return null;
    }
}
