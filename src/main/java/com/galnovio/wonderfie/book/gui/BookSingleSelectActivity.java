package com.galnovio.wonderfie.book.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galnovio.R;
import com.galnovio.res.WidgetLayoutIds;
import com.galnovio.res.WidgetMenuIds;
import com.galnovio.res.WidgetViewIds;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.gui.BaseActivity;

/**
 * Picks one book (single-check grid of the default and downloaded books). Save returns its
 * album_seq.
 */
public class BookSingleSelectActivity extends BaseActivity {

    Book selectedBook;

    private BookListFragment selectFragment;

    @Override
    protected final int getLayoutId() {
        return WidgetLayoutIds.activity_book_select;
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            selectFragment = new BookListFragment();
            Bundle args = new Bundle();
            args.putInt("tag_seq", -5);
            args.putInt("mode", 3);
            selectFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(WidgetViewIds.container, selectFragment, "booksingleselect").commit();
        } else {
            selectFragment = (BookListFragment) getSupportFragmentManager().findFragmentByTag("booksingleselect");
        }
        if (selectFragment != null) {
            selectFragment.setFinishCallback(new BookSingleSelectCallback(this));
        }
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.book_single_select_title);
    }

    @Override
    protected final String getPageName() {
        return getString(R.string.page_book_single_select);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(WidgetMenuIds.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save needs a checked book; without one the screen stays open.
        if (item.getItemId() == WidgetViewIds.mi_save && selectedBook != null) {
            Bundle result = new Bundle();
            result.putInt("album_seq", selectedBook.getBookId());
            Intent data = new Intent();
            data.putExtras(result);
            setResult(Activity.RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
