package com.galnovio.wonderfie.payment.gui;

import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.task.ResponseCallback;

import org.json.JSONObject;

/**
 * Order created: its data (SoNbr, SoAmount, SoChkCode) is kept and the chosen payment starts.
 */
final class PaymentOrderCallback implements ResponseCallback {
  final WFPaymentActivity owner;

  PaymentOrderCallback(WFPaymentActivity activity) {
    owner = activity;
  }

  @Override
  public final void onResponse(ApiResponse response) {
    if (response.isError()) {
      owner.showMessage(response.getMessage());
    } else {
      owner.orderInfo = (JSONObject) response.getData();
      owner.startPayment();
    }
  }
}
