package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galnovio.R;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.object.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.List;

/**
 * The shelf lists the books in a full three-column grid, and the book picker of a tag saves the
 * checked books into the tag.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

    /** Waits until the grid has loaded its books (BookPickersTest uses it too). */
    static BookListFragment waitForBooks(BookListFragment list) throws InterruptedException {
        for (int i = 0; i < 100 && list.bookAdapter == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the books are loaded", list.bookAdapter);
        return list;
    }

    private static boolean holds(List<Object> items, int seq) {
        for (Object o : items) {
            if (o != null && ((Book) o).getBookId() == seq) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shelfShowsTheBooksInFullRows() throws Exception {
        int seq = new BookDao().insertBook("Shelf book", Arrays.asList("/tmp/shelf.jpg"), "{}", 0, true);

        BookListMainActivity activity = Robolectric.buildActivity(BookListMainActivity.class).setup().get();
        BookShelfFragment shelf = (BookShelfFragment) activity.getSupportFragmentManager().findFragmentByTag("booklistmain");
        BookListFragment list = waitForBooks(shelf.albumFragment);

        assertTrue(holds(list.bookAdapter.f(), seq));
        assertEquals("empty cells fill the last row", 0, list.bookAdapter.getCount() % 3);
        assertTrue(list.gridView.getAdapter() == list.bookAdapter);
    }

    @Test
    public void bookPickerSavesTheCheckedBooksIntoTheTag() throws Exception {
        BookDao books = new BookDao();
        int seq = books.insertBook("Picked", Arrays.asList("/tmp/picked.jpg"), "{}", 0, true);
        int tag = new TagDao().insertTag("Chosen" + System.nanoTime(), 5L);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSelectActivity.class);
        intent.putExtra("tag_seq", tag);
        intent.putExtra("name", "Chosen");
        BookSelectActivity activity = Robolectric.buildActivity(BookSelectActivity.class, intent).setup().get();
        BookListFragment list = waitForBooks(
                (BookListFragment) activity.getSupportFragmentManager().findFragmentByTag("bookselect"));
        assertEquals("the picker checks books", 2, list.mode);

        list.bookAdapter.addSelectedBook(books.getBookBySeq(seq));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.mi_save));
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(seq), new TagDao().getBookSeqsByTag(tag));
    }
}
