/*
 * Exercises the local book table through BookDao, and TagDao for the links. createDefaultBook
 * builds the built-in books from drawable ids under negative seqs. insertBook adds a book made on
 * the device, which counts as downloaded but not synced, and deleteBook removes it along with its
 * tag links. getPendingDownloadBooks filters server books by the sync_range_time setting. find
 * picks a book by seq from a result that may be null.
 */
package com.galnovio.wonderfie.book.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovio.res.DrawableIds;
import com.galnovio.res.WidgetStringIds;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.stats.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The book table: the built-in books, a book made on the device, its removal, and the books that
 * wait for download within the sync range.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDaoTest {

    /** The queries give null for no rows. */
    private static Book find(List<Book> books, int seq) {
        if (books == null) {
            return null;
        }
        for (Book b : books) {
            if (b.getBookId() == seq) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void defaultBooksHaveTheirPages() throws Exception {
        // Seq -1 gives the first built-in book with 7 pages and -2 the second with 8; the cover is
        // the first page's drawable id as text, and the author is the default name string.
        Book first = BookDao.createDefaultBook(-1);
        assertEquals(-1, first.getBookId());
        assertEquals(7, first.getPages().length());
        assertEquals(DrawableIds.first_default_book_page1, first.getPages().getInt(0));
        assertEquals(String.valueOf(DrawableIds.first_default_book_page1), first.getCover());
        assertEquals(WFApp.getInstance().getString(WidgetStringIds.default_book_name), first.getAuthor());

        Book second = BookDao.createDefaultBook(-2);
        assertEquals(8, second.getPages().length());
        assertEquals(DrawableIds.second_default_book_page8, second.getPages().getInt(7));
    }

    @Test
    public void madeBookIsListedAndDeletedWithItsTagRows() {
        BookDao dao = new BookDao();
        // The asserts below show that the first page path becomes the cover and that the final
        // false shows up as isEnabled() false.
        int seq = dao.insertBook("Holiday", Arrays.asList("/tmp/p1.jpg", "/tmp/p2.jpg"), "{}", 0, false);
        assertTrue(seq > 0);

        Book book = dao.getBookBySeq(seq);
        assertEquals("Holiday", book.getAuthor());
        assertEquals("/tmp/p1.jpg", book.getCover());
        assertEquals(2, book.getPages().length());
        assertFalse("made as private", book.isEnabled());
        assertTrue("a local book counts as downloaded", book.isDownloaded());
        assertFalse("not uploaded yet", dao.isBookSynced(seq));
        assertNotNull(find(dao.getAllBooks(), seq));
        assertNotNull(find(dao.getUnsyncedBooks(), seq));

        TagDao tags = new TagDao();
        int tag = tags.insertTag("Sea", 1000L);
        // Links the book to the tag, so getBookSeqsByTag must return exactly this one seq.
        TagDao.insertTagDetail(tag, 1, "", seq);
        assertEquals(Arrays.asList(seq), tags.getBookSeqsByTag(tag));

        // deleteBook takes the loaded Book; afterwards neither the book row nor its tag link may
        // remain.
        BookDao.deleteBook(book);
        assertFalse(dao.hasBook(seq));
        assertNull(find(dao.getAllBooks(), seq));
        assertTrue("the tag no longer holds it", tags.getBookSeqsByTag(tag).isEmpty());
    }

    @Test
    public void syncRangeAllTakesOldServerBooks() {
        BookDao dao = new BookDao();
        String nbr = "old" + System.nanoTime();
        // The time string lies far outside the last 31 days, so only the all-books range can
        // include this book.
        int seq = dao.insertSharedBook("Old trip", Arrays.asList("http://example.test/p1.jpg"), "", nbr,
                "", "", "t1", "", "2015-01-01 10:00:00", "", true);
        assertEquals(seq, dao.getBookByNbr(nbr).getBookId());

        // Removing the key tests the default range, which must leave this old book out.
        AppSettings.getPreferences().edit().remove("sync_range_time").commit();
        assertNull("the default range is the last 31 days", find(dao.getPendingDownloadBooks(), seq));

        // -1 is the range value meaning all books, whatever their time.
        AppSettings.getPreferences().edit().putLong("sync_range_time", -1).commit();
        assertNotNull("range -1 means all books", find(dao.getPendingDownloadBooks(), seq));
    }
}
