package com.galnovio.wonderfie.payment.gui;

import android.view.View;
import android.widget.LinearLayout;

import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.task.ResponseCallback;

import java.util.Map;

/**
 * Currencies and storage items loaded: the screen content is shown and filled. On error the
 * message is shown and the content stays hidden.
 */
final class PaymentMethodsCallback implements ResponseCallback {
  final WFPaymentActivity owner;
  final LinearLayout contentLayout;

  PaymentMethodsCallback(WFPaymentActivity activity, LinearLayout contentLayout) {
    owner = activity;
    this.contentLayout = contentLayout;
  }

  @Override
  public final void onResponse(ApiResponse response) {
    if (response.isError()) {
      owner.showMessage(response.getMessage());
    } else {
      contentLayout.setVisibility(View.VISIBLE);
      owner.onPaymentInfoLoaded((Map) response.getData());
    }
  }
}
