/*
 * Checks the widget settings screen and BookWidgetFactory. The album button opens
 * BookSingleSelectActivity, and an album_seq result is saved with mode 0, followed by the
 * savedMessage toast and RESULT_OK. The default button saves mode 2 with no picker. When mode 0
 * holds an album seq that matches no book, the factory counts every book.
 */
package com.galnovio.wonderfie.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnovio.R;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.gui.BookSingleSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The home-screen widget: its settings screen stores what to show, and the row factory lists
 * pages of the chosen album or, without one, every book.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void settingsStoreTheChosenAlbum() {
        AppWidgetSettingActivity settings = Robolectric.buildActivity(AppWidgetSettingActivity.class).setup().get();
        settings.findViewById(R.id.albumButton).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(BookSingleSelectActivity.class.getName(), picker.getComponent().getClassName());

        // Returns the picker's result as though album seq 42 had been chosen.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("album_seq", 42));

        assertEquals(0, WidgetPrefs.getMode());
        assertEquals(42, WidgetPrefs.getAlbumSeq());
        assertEquals(settings.getString(R.string.savedMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void defaultChoiceNeedsNoPicker() {
        AppWidgetSettingActivity settings = Robolectric.buildActivity(AppWidgetSettingActivity.class).setup().get();
        settings.findViewById(R.id.defaultButton).performClick();
        assertEquals(2, WidgetPrefs.getMode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void missingAlbumFallsBackToAllBooks() {
        int seq = new BookDao().insertBook("Trip", Arrays.asList("/sdcard/cover.jpg"), "", 0, true);
        WidgetPrefs.setMode(0);
        // Adding 1000 to the new seq aims at a seq that no book has, so the factory must take its
        // fallback.
        WidgetPrefs.setAlbumSeq(seq + 1000);

        BookWidgetFactory factory = new BookWidgetFactory();
        // onDataSetChanged loads the rows, and getCount reports what was loaded.
        factory.onDataSetChanged();

        assertEquals("every book is listed instead", new BookDao().getAllBooks().size(), factory.getCount());
        // Keeps the equality above from passing with zero on both sides.
        assertTrue(factory.getCount() > 0);
    }
}
