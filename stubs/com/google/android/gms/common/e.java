// Stand-in for Google Play services' GooglePlayServicesUtil (shipped obfuscated as
// com.google.android.gms.common.e). The stand-in services are always there.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class e {
    static final int SERVICE_MISSING = 1;
    static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    static final int SERVICE_DISABLED = 3;

    private e() {
    }

    /** isGooglePlayServicesAvailable: 0 (SUCCESS), since the stand-in needs nothing installed. */
    public static int a(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** isUserRecoverableError */
    public static boolean b(int errorCode) {
        return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == SERVICE_DISABLED;
    }

    /** getErrorDialog: explains the error. */
    public static Dialog a(int errorCode, Activity activity) {
        String message;
        switch (errorCode) {
            case SERVICE_MISSING:
                message = "Google Play services is missing.";
                break;
            case SERVICE_VERSION_UPDATE_REQUIRED:
                message = "Google Play services must be updated.";
                break;
            case SERVICE_DISABLED:
                message = "Google Play services is disabled.";
                break;
            default:
                message = "Google Play services error " + errorCode + ".";
                break;
        }
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
