// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PayPalService: the
// background service the PayPal screens talk to. PayPal is not called: the service only keeps
// the configuration it was started with.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public final class PayPalService extends Service {
    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

    private PayPalConfiguration configuration;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            configuration = intent.getParcelableExtra(EXTRA_PAYPAL_CONFIGURATION);
            Log.d("PayPalService", "started with " + configuration);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
