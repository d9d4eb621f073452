// Stand-in for the Facebook Android SDK 3.x com.facebook.AppEventsLogger: app events are written
// to the log instead of being sent to Facebook.
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp " + context.getPackageName());
    }

    public void logSdkEvent(String eventName, Double valueToSum, Bundle parameters) {
        Log.d(TAG, packageName + ": " + eventName + " " + valueToSum + " " + parameters);
    }
}
