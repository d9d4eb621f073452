// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PaymentActivity: the
// screen where the buyer approves a payment (started for a result with EXTRA_PAYMENT). PayPal is
// not called and nobody pays: the activity answers RESULT_CANCELED, unless a test called
// approveNextPayment() first; then that one payment comes back RESULT_OK with a
// PaymentConfirmation in EXTRA_RESULT_CONFIRMATION.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public final class PaymentActivity extends Activity {
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";

    private static boolean approveNext;

    /** For tests only: the next payment started is approved. */
    public static synchronized void approveNextPayment() {
        approveNext = true;
    }

    private static synchronized boolean takeApproval() {
        boolean approved = approveNext;
        approveNext = false;
        return approved;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayPalPayment payment = getIntent().getParcelableExtra(EXTRA_PAYMENT);
        if (payment != null && takeApproval()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String id = "PAY-" + UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.US);
            Intent result = new Intent();
            result.putExtra(EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation(id, format.format(new Date()), payment));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
