package com.galnovio.wonderfie.payment.gui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

/**
 * Alipay result: status 9000 means paid, and the result goes to the server; any other status shows
 * the SDK's memo.
 */
final class PaymentMessageHandler extends Handler {
  final WFPaymentActivity owner;

  PaymentMessageHandler(WFPaymentActivity activity) {
    super(Looper.getMainLooper());
    owner = activity;
  }

  /**
   * The text between the braces after key, e.g. "9000" for "resultStatus" in
   * "resultStatus={9000};memo={};result={...}".
   */
  private static String getValue(String result, String key) {
    String prefix = key + "={";
    int start = result.indexOf(prefix);
    if (start == -1) {
      return "";
    }
    start += prefix.length();
    int end = result.indexOf("}", start);
    return end == -1 ? "" : result.substring(start, end);
  }

  @Override
  public final void handleMessage(Message msg) {
    String result = (String) msg.obj;
    if (result == null) {
      return;
    }
    if ("9000".equals(getValue(result, "resultStatus"))) {
      owner.submitPayment(result);
    } else {
      String memo = getValue(result, "memo");
      if (!TextUtils.isEmpty(memo)) {
        owner.showMessage(memo);
      }
    }
  }
}
