/*
 * Takes one tag through TagDao's whole life. insertTag stores a name and a time, and
 * getTagsWithCount lists the tag with zero books. replaceTagBooks fills it in the picked order,
 * and renameTag changes both the object and the row. deleteTag removes the tag and its links while
 * the books remain. find picks a tag by seq from the counted list.
 */
package com.galnovio.wonderfie.book.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.book.object.BookTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Tags of the member: add, fill with books in a chosen order, rename and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class TagDaoTest {

    private static BookTag find(List<BookTag> tags, int seq) {
        for (BookTag t : tags) {
            if (t.getTagSeq() == seq) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void tagIsAddedFilledRenamedAndDeleted() {
        BookDao books = new BookDao();
        int a = books.insertBook("A", Arrays.asList("/tmp/a.jpg"), "{}", 0, true);
        int b = books.insertBook("B", Arrays.asList("/tmp/b.jpg"), "{}", 0, true);

        TagDao dao = new TagDao();
        // 4242 is the tag's time value, which getTime must read back unchanged.
        int tag = dao.insertTag("Family", 4242L);
        assertTrue(tag > 0);
        BookTag added = find(dao.getTagsWithCount(), tag);
        assertNotNull(added);
        assertEquals("Family", added.getName());
        assertEquals(0, added.getCount());
        assertEquals(4242L, added.getTime());

        // The picked order is kept: the first book gets the highest index.
        dao.replaceTagBooks(tag, Arrays.asList(books.getBookBySeq(b), books.getBookBySeq(a)));
        assertEquals(2, find(dao.getTagsWithCount(), tag).getCount());
        List<Book> inTag = books.getBooksByTag(tag);
        // getBooksByTag must return b first and a second, the same order as the list passed to
        // replaceTagBooks.
        assertEquals(b, inTag.get(0).getBookId());
        assertEquals(a, inTag.get(1).getBookId());

        // renameTag also updates the BookTag passed in, so added shows the new name without a
        // reload.
        dao.renameTag(added, "Kin");
        assertEquals("Kin", added.getName());
        assertEquals("Kin", dao.getTagName(tag));

        dao.deleteTag(tag);
        assertNull(find(dao.getTagsWithCount(), tag));
        assertTrue(dao.getBookSeqsByTag(tag).isEmpty());
        // Both books must outlive the tag's deletion.
        assertTrue("the books stay", books.hasBook(a) && books.hasBook(b));
    }
}
