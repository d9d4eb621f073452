package com.galnovio.wonderfie.payment.gui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picks a storage item: the row is marked and the item panel shows its price and quantity.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
  final WFPaymentActivity owner;

  ItemClickListener(WFPaymentActivity activity) {
    owner = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    owner.adapter.setSelectedPosition(position);
    owner.adapter.notifyDataSetChanged();
    owner.showItemPanel();
  }
}
