package com.galnovio.wonderfie.payment.gui;

import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.task.ResponseCallback;

/**
 * Payment recorded by the server: the new space info goes out with the purchased broadcast and the
 * completion dialog is shown.
 */
final class PaymentResultCallback implements ResponseCallback {
  final WFPaymentActivity owner;
  final String result;

  PaymentResultCallback(WFPaymentActivity activity, String result) {
    owner = activity;
    this.result = result;
  }

  @Override
  public final void onResponse(ApiResponse response) {
    if (response.isError()) {
      owner.showMessage(response.getMessage());
    } else {
      Bundle extras = new Bundle();
      extras.putString("purchase_result", String.valueOf(response.getData()));
      WFApp.getInstance().broadcastAction("com.galnovio.wonderfie.action.space.purchased", extras);
      owner.showPaymentCompleted(result);
    }
  }
}
