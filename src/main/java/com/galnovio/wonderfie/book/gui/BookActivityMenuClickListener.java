package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galnovio.res.WidgetStringIds;
import com.galnovio.wonderfie.appwidget.WidgetPrefs;
import com.galnovio.wonderfie.popup.ListPopup;
import com.galnovio.wonderfie.popup.MessageDialog;
import com.galnovio.wonderfie.stats.AppSettings;

import java.util.List;
import java.util.Map;

/**
 * Handles taps in the book menu. Rows 0 and 1 are fixed by position; later rows are matched by
 * their "name" text.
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
			BookActivity.showShareDialog(activity);
		}
		else if (position == 1) {
			// A download starts only when the download state is 0. Any other state shows a notice
			// instead, matching the greyed row 1 in the menu adapter.
			if (this.activity.book.getDownloadState() == 0) {
				BookActivity.checkNetworkAndDownload(this.activity);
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
			if (name.equals(this.activity.getString(WidgetStringIds.addToHome))) {
				AppSettings.addHomeAlbum(this.activity.book.getBookId());
				Toast.makeText(this.activity.getApplicationContext(), WidgetStringIds.settingSaved,
						Toast.LENGTH_SHORT).show();
				this.activity.logEvent(WidgetStringIds.addToHomeEvent);
			}
			else if (name.equals(this.activity.getString(WidgetStringIds.setAsWidget))) {
				WidgetPrefs.setMode(0);
				WidgetPrefs.setAlbumSeq(this.activity.book.getBookId());
				Toast.makeText(this.activity.getApplicationContext(), WidgetStringIds.settingSaved,
						Toast.LENGTH_SHORT).show();
				this.activity.logEvent(WidgetStringIds.setAsWidgetEvent);
			}
			else if (name.equals(this.activity.getString(WidgetStringIds.removeBook))) {
				BookActivity.removeBook(this.activity);
				this.activity.logEvent(WidgetStringIds.removeBookEvent);
			}
		}

		// The popup is dismissed after every tap, including a row whose name matches none of the
		// actions.
		dialog.dismiss();
	}
}
