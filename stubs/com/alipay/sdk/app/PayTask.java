// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: pays an order and returns Alipay's
// result string "resultStatus={..};memo={..};result={..}". Alipay is not called and nobody pays:
// the answer is 6001 (cancelled by the user), unless a test called approveNextPayment() first;
// then that one payment answers 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean approveNext;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payment is approved. */
    public static synchronized void approveNextPayment() {
        approveNext = true;
    }

    private static synchronized boolean takeApproval() {
        boolean approved = approveNext;
        approveNext = false;
        return approved;
    }

    /** Pays the order described by orderInfo; blocks, so call it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo != null && orderInfo.length() > 0 && takeApproval()) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
