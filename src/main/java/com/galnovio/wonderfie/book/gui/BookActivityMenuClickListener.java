package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.AdapterView;

import com.galnovio.res.WidgetStringIds;
import com.galnovio.wonderfie.popup.ListPopup;
import com.galnovio.wonderfie.popup.MessageDialog;

import java.util.List;
import java.util.Map;

/**
 * Handles taps in the book menu built by BookActivity: rename (0), edit page (1), then export and
 * publish, matched by their "name" text.
 */
final class BookActivityMenuClickListener implements AdapterView.OnItemClickListener {

	final BookActivity	activity;
	final List			menuItems;
	final ListPopup		dialog;

	/**
	 * Instantiates a new book activity menu click listener.
	 * 
	 * @param activity
	 *            the activity
	 * @param items
	 *            the items
	 * @param popup
	 *            the popup
	 */
	BookActivityMenuClickListener(BookActivity activity, List items, ListPopup popup) {
		this.activity = activity;
		this.menuItems = items;
		this.dialog = popup;
	}


	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		if (position == 0) {
			BookActivity.showEditTitleDialog(activity);
		}
		else if (position == 1) {
			// Only a book made on this device (download state 0) carries the page layout that the
			// editor needs. Any other state shows a notice instead, matching the greyed row 1 in
			// the menu adapter.
			if (this.activity.book.getDownloadState() == 0) {
				BookActivity.editCurrentPage(this.activity);
			}
			else {
				MessageDialog alert = new MessageDialog(this.activity);
				alert.setMessage(WidgetStringIds.downloadUnavailable);
				alert.setPositiveButton(android.R.string.ok, null);
				alert.show();
			}
		}
		else {
			// Rows from position 2 on are matched against localized strings, so these labels must
			// equal the text the menu items were built with.
			Map i = (Map) this.menuItems.get(position);
			String name = (String) i.get("name");
			if (name.equals(this.activity.getString(WidgetStringIds.menuExport))) {
				BookActivity.sendBookRequest(this.activity);
			}
			else if (name.equals(this.activity.getString(WidgetStringIds.menuPublish))) {
				this.activity.refreshBook();
			}
		}
		// The popup is dismissed after every tap, including a row whose name matches none of the
		// actions.
		dialog.dismiss();
	}
}
