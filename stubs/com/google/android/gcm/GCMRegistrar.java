// Stand-in for GCM's client library (com.google.android.gcm.GCMRegistrar) and for the GCM service
// behind it, which can't be had here; no network. register() hands the app a registration id the
// way GCM answers: a com.google.android.c2dm.intent.REGISTRATION broadcast to the app's package with
// the extra "registration_id" (one id per sender id, kept in the app's "gcm" preferences, so each
// register gives the same one). send() plays a backend sending a message through GCM: to an id
// handed out here its data arrive as the extras of a com.google.android.c2dm.intent.RECEIVE
// broadcast to the app; to any other id nothing is delivered.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public final class GCMRegistrar {
    private GCMRegistrar() {
    }

    private static SharedPreferences ids(Context context) {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
    }

    private static Intent toApp(Context context, String action) {
        return new Intent(action).setPackage(context.getPackageName()).addCategory(context.getPackageName());
    }

    /** Registers the app for messages of senderId; the id arrives later, as a broadcast. */
    public static void register(Context context, String senderId) {
        SharedPreferences ids = ids(context);
        String regId = ids.getString(senderId, "");
        if (regId.isEmpty()) {
            regId = UUID.randomUUID().toString().replace("-", "");
            ids.edit().putString(senderId, regId).commit();
        }
        context.sendBroadcast(toApp(context, "com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", regId));
    }

    /** For runs and tests: sends data to the app registered as registrationId; false if no app is. */
    public static boolean send(Context context, String registrationId, Bundle data) {
        if (!ids(context).getAll().containsValue(registrationId)) {
            return false;
        }
        context.sendBroadcast(toApp(context, "com.google.android.c2dm.intent.RECEIVE").putExtras(data));
        return true;
    }
}
