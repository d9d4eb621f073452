/*
 * Creates a logged-in member with sync on and a private album on the server, made through
 * createAlbum, uploadImage and getAlbumStat. It then starts BookIndexManager and waits for the
 * album to appear in the local book table under its nbr. The pulled row must carry the album name
 * as author and stay disabled, because the album was created with the flag false.
 */
package com.galnovio.wonderfie.book.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.galnovio.wonderfie.book.album.AlbumApi;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberSession;
import com.galnovio.wonderfie.net.StandInServer;
import com.galnovio.wonderfie.stats.AppSettings;
import com.galnovio.wonderfie.task.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The home screen's start of the book index: for a member with sync on, the albums the member has
 * on the server appear in the local book table.
 */
@RunWith(RobolectricTestRunner.class)
public class BookIndexManagerTest {

    @Test
    public void startPullsTheMembersAlbums() throws Exception {
        StandInServer.ensureStarted();
        assertFalse(MemberApi.register("idx" + System.nanoTime() + "@example.test", "Ida", "pw").isError());
        MemberSession.getInstance().login();
        AppSettings.getPreferences().edit().putBoolean("sync", true).commit();

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "idx" + System.nanoTime());
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "p1.jpg"));
        out.write("page".getBytes("US-ASCII"));
        out.close();
        // fsize 4 matches the four ASCII bytes of "page" written above.
        JSONArray req = new JSONArray().put(new JSONObject().put("fname", "p1.jpg").put("fsize", 4));
        ApiResponse created = AlbumApi.createAlbum("Mountains", "", false, req);
        String nbr = ((JSONObject) created.getData()).getString("nbr");
        assertFalse(AlbumApi.uploadImage(dir.getPath() + "/p1.jpg", nbr).isError());
        // Asked once after the upload, the same way AlbumServerTest does before the album is
        // listed; the result is not checked.
        AlbumApi.getAlbumStat(nbr);

        BookIndexManager.init();
        BookDao dao = new BookDao();
        Book book = null;
        // The table is polled every 50 ms, at most 200 times (10 s), until a row with this nbr
        // appears.
        for (int i = 0; i < 200 && book == null; i++) {
            Thread.sleep(50);
            book = dao.getBookByNbr(nbr);
        }
        // clear is called before the asserts, so it runs even when one of them fails.
        BookIndexManager.clear();
        assertNotNull("the member's album was pulled", book);
        assertEquals("Mountains", book.getAuthor());
        assertFalse("kept private", book.isEnabled());
    }
}
