/*
 * Drives BookUploader, BookSyncManager, BookTagSync, BookDownloader and BookIndexManager after
 * StandInServer.ensureStarted(), with a new logged-in member in each test. Uploads are checked
 * through the server's albums dump, which serverAlbums reduces to one received-page count per
 * album of a given name. Pulls are checked through BookDao rows found by album nbr. serverBook
 * creates and uploads a one-page public album and syncs it into the table, so each download test
 * starts from a row that is not yet downloaded. Tests that wait on background work poll every 50
 * ms, for up to 10 s.
 */
package com.galnovio.wonderfie.book.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.album.AlbumApi;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.book.object.BookTag;
import com.galnovio.wonderfie.gui.HomeActivity;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberSession;
import com.galnovio.wonderfie.net.StandInServer;
import com.galnovio.wonderfie.stats.AppSettings;
import com.galnovio.wonderfie.util.FileUtils;
import com.galnovio.wonderfie.util.TaskScheduler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Background sync with the stand-in server: a book made on the device is uploaded with its tag
 * layout; on a device without it, the list pull brings the album back (not downloaded yet) and
 * the tag pull puts it back under its tag. The home screen's start uploads each unsynced book once,
 * whole, to one album.
 */
@RunWith(RobolectricTestRunner.class)
public class BookSyncTest {

    /** Albums of that name on the server, each as the count of its pages received. */
    private static List<Integer> serverAlbums(String name) throws Exception {
        List<Integer> albums = new ArrayList<Integer>();
        JSONObject all = new JSONObject(server.Main.dump("albums"));
        for (Iterator<String> it = all.keys(); it.hasNext();) {
            // Every album in the dump is checked, so two albums with the same name give two
            // entries; this is how a doubled upload shows up.
            JSONObject album = all.getJSONObject(it.next());
            if (name.equals(album.optString("name"))) {
                JSONArray pages = album.getJSONArray("pages");
                int received = 0;
                for (int i = 0; i < pages.length(); i++) {
                    // A page counts only when its received field is the string "1"; an album whose
                    // two pages both arrived gives 2.
                    received += "1".equals(pages.getJSONObject(i).optString("received")) ? 1 : 0;
                }
                albums.add(received);
            }
        }
        return albums;
    }

    @Test
    public void homeScreenStartsUploadEachUnsyncedBookOnce() throws Exception {
        StandInServer.ensureStarted();
        assertFalse(MemberApi.register("home" + System.nanoTime() + "@example.test", "Hal", "pw").isError());
        MemberSession.getInstance().login();
        AppSettings.getPreferences().edit().putBoolean("sync", true).commit();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "home" + System.nanoTime());
        dir.mkdirs();
        List<String> pages = new ArrayList<String>();
        // Seeded with 1, so the noise, and with it each page's file size, is the same on every
        // run.
        Random random = new Random(1);
        for (int i = 0; i < 2; i++) {
            // noise: pages that are still on their way while the start goes on
            int[] pixels = new int[1200 * 1800];
            for (int k = 0; k < pixels.length; k++) {
                // The top byte is forced to 0xff, so every pixel is opaque whatever random bits
                // come up.
                pixels[k] = 0xff000000 | random.nextInt();
            }
            File page = new File(dir, "p" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(page);
            Bitmap.createBitmap(pixels, 1200, 1800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            pages.add(page.getPath());
        }
        BookDao dao = new BookDao();
        // each start of the app, with a new unsynced book, is a new try at a race between two uploads
        List<String> names = new ArrayList<String>();
        // Six starts, each with a new book whose name comes from nanoTime, so serverAlbums sees
        // only that book's album.
        for (int start = 0; start < 6; start++) {
            String name = "Trip" + System.nanoTime();
            names.add(name);
            // the app was left (the home screen's exit) and is started again
            BookIndexManager.release();
            // Inserted after the release, so the book is already unsynced when the new home screen
            // starts.
            int seq = dao.insertBook(name, pages, "{}", 0, true);
            Robolectric.buildActivity(HomeActivity.class).setup();
            // Up to 200 polls 50 ms apart (10 s), with the main looper idled on each one so work
            // posted to it can run while the upload goes on.
            for (int i = 0; i < 200 && !dao.isBookSynced(seq); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Arrays.asList(2) means exactly one album of this name with both pages received; a
            // second album, partial or whole, would add an entry.
            assertEquals("one whole album after start " + start, Arrays.asList(2), serverAlbums(name));
        }
        // an upload stopped by a start would still be sending
        Thread.sleep(1000);
        // clear comes before the final check, which repeats the one-album test for all six names.
        BookIndexManager.clear();
        for (String name : names) {
            assertEquals("one whole album once the sync is done", Arrays.asList(2), serverAlbums(name));
        }
    }

    @Test
    public void uploadedBookAndItsTagComeBackByPull() throws Exception {
        StandInServer.ensureStarted();
        assertFalse(MemberApi.register("sync" + System.nanoTime() + "@example.test", "Sam", "pw").isError());
        MemberSession.getInstance().login();
        // No background page downloads in this test.
        AppSettings.getPreferences().edit().putBoolean("sync", false).commit();

        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "up" + System.nanoTime());
        dir.mkdirs();
        File pageFile = new File(dir, "p1.jpg");
        // A small solid yellow bitmap saved as JPEG gives a real image file for the page.
        Bitmap bitmap = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        FileOutputStream out = new FileOutputStream(pageFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        BookDao dao = new BookDao();
        int seq = dao.insertBook("Lake", Arrays.asList(pageFile.getPath()), "{}", 0, true);
        TagDao tags = new TagDao();
        long tagTime = System.currentTimeMillis();
        int tag = tags.insertTag("Holidays", tagTime);
        TagDao.insertTagDetail(tag, 1, "", seq);

        // Push: the album is created, its page sent, and the row marked synced with its number.
        new BookUploadTask(BookUploader.getInstance(), dao.getBookBySeq(seq), null).start();
        assertTrue(dao.isBookSynced(seq));
        // After the upload, the album nbr is kept in the book's description.
        String nbr = dao.getBookBySeq(seq).getDescription();
        assertFalse(nbr.isEmpty());
        assertEquals("the tag row knows the album number", 1, dao.getBooksByTagWithNbr(tag).size());

        // Marks the album config dirty and calls its callback directly, so the tag layout is sent
        // before the local copies are removed.
        BookTagSync.getInstance().markAlbumConfigDirty();
        BookTagSync.getInstance().CallBack_albumConfig(null, null);

        // Another device: nothing local.
        BookDao.deleteBook(dao.getBookBySeq(seq));
        tags.deleteTag(tag);
        assertEquals(null, dao.getBookByNbr(nbr));

        // Reset before the pull; sync() must return true, and the row is expected right after it
        // returns.
        BookSyncManager.resetSyncState();
        assertTrue(BookSyncManager.getInstance().sync());
        Book pulled = dao.getBookByNbr(nbr);
        assertNotNull("the album list brings it back", pulled);
        assertEquals("Lake", pulled.getAuthor());
        assertFalse("its pages are still on the server", pulled.isDownloaded());
        // The pulled book's title holds the owner's user nbr.
        assertEquals(MemberSession.getInstance().getUserNbr(), pulled.getTitle());
        assertEquals(1, pulled.getPages().length());
        // book_tick is read with a raw query on book_mstr, because no Book getter is used for it
        // here.
        Cursor tick = dao.query("book_mstr", "book_tick", "book_nbr=?", new String[] { nbr });
        assertTrue(tick.moveToFirst());
        assertFalse("the server's tick is kept", tick.getString(0).isEmpty());
        tick.close();

        // Sets booktag_syncFinished to 0 in the "data" preferences before the tag pull, which must
        // then rebuild the tag.
        WFApp.getInstance().getSharedPreferences("data", 0).edit().putInt("booktag_syncFinished", 0).commit();
        assertTrue(BookTagSync.getInstance().syncBookTags());
        BookTag back = null;
        for (BookTag t : tags.getTagsWithCount()) {
            // The tag is matched by its time, not its seq; if two tags matched, the last one would
            // win.
            if (t.getTime() == tagTime) {
                back = t;
            }
        }
        assertNotNull("the tag comes back by its time", back);
        assertEquals("Holidays", back.getName());
        List<Book> inTag = dao.getBooksByTag(back.getTagSeq());
        assertEquals("the album is back under its own tag", 1, inTag.size());
        // The book under the tag is matched by nbr, read from its description.
        assertEquals(nbr, inTag.get(0).getDescription());
    }

    /** A page of a new album on the server, pulled into the local table (not downloaded yet). */
    private static Book serverBook(String name, byte[] page) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "srv" + System.nanoTime());
        dir.mkdirs();
        Files.write(new File(dir, "p1.jpg").toPath(), page);
        JSONArray req = new JSONArray().put(new JSONObject().put("fname", "p1.jpg").put("fsize", page.length));
        String nbr = ((JSONObject) AlbumApi.createAlbum(name, "", true, req).getData()).getString("nbr");
        assertFalse(AlbumApi.uploadImage(dir.getPath() + "/p1.jpg", nbr).isError());
        AlbumApi.getAlbumStat(nbr);
        // Reset before syncing, so the pull picks up the album just made; getBookByNbr returns
        // null if no row has that nbr.
        BookSyncManager.resetSyncState();
        assertTrue(BookSyncManager.getInstance().sync());
        return new BookDao().getBookByNbr(nbr);
    }

    @Test
    public void wholeFileLeftBeforeItsRenameIsSavedOnce() throws Exception {
        StandInServer.ensureStarted();
        assertFalse(MemberApi.register("det" + System.nanoTime() + "@example.test", "Dee", "pw").isError());
        MemberSession.getInstance().login();
        AppSettings.getPreferences().edit().putBoolean("sync", false).commit();
        byte[] page = "the first page".getBytes("US-ASCII");
        Book book = serverBook("Shore", page);
        // The page's local path comes from book dir 0 and the page entry; the downloaded page is
        // read back from this same path below.
        String path = FileUtils.buildHashedPath(BookDao.getBookDir(0), book.getPages().getString(0));
        // the last run fetched the whole page but stopped before the rename
        Files.write(new File(path + ".det").toPath(), page);

        // Downloads with no callback; completion shows only through isDownloaded, which is polled
        // every 50 ms for up to 10 s.
        BookDownloader.getInstance().downloadBook(book, null);
        BookDao dao = new BookDao();
        for (int i = 0; i < 200 && !dao.getBookBySeq(book.getBookId()).isDownloaded(); i++) {
            Thread.sleep(50);
        }
        assertTrue(dao.getBookBySeq(book.getBookId()).isDownloaded());
        // The final file must hold exactly the page bytes, so the .det content was neither lost
        // nor added to.
        assertArrayEquals(page, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void pageGoneFromTheServerLeavesTheBookNotDownloaded() throws Exception {
        StandInServer.ensureStarted();
        assertFalse(MemberApi.register("gone" + System.nanoTime() + "@example.test", "Gil", "pw").isError());
        MemberSession.getInstance().login();
        AppSettings.getPreferences().edit().putBoolean("sync", false).commit();
        Book book = serverBook("Lost", "a page".getBytes("US-ASCII"));
        // every try of this page answers 404
        book.setPages(new JSONArray().put(book.getPages().getString(0) + ".gone"));

        // Runs on this thread through start(); the flag must stay false when the book's only page
        // cannot be fetched.
        new ImageDownloadTask(BookDownloader.getInstance(), book, null).start();
        assertFalse(new BookDao().getBookBySeq(book.getBookId()).isDownloaded());
    }

    @Test
    public void backgroundDownloadGoesOnWhenTheNetworkIsBack() throws Exception {
        StandInServer.ensureStarted();
        assertFalse(MemberApi.register("net" + System.nanoTime() + "@example.test", "Nat", "pw").isError());
        MemberSession.getInstance().login();
        AppSettings.getPreferences().edit().putBoolean("sync", false).commit();
        Book book = serverBook("Valley", "a page".getBytes("US-ASCII"));
        // Sync is switched on only after serverBook, so that pull leaves the page undownloaded for
        // startDownloads to fetch.
        AppSettings.getPreferences().edit().putBoolean("sync", true).commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(cm);
        // Keeps the current network info so it can be restored after the outage.
        NetworkInfo online = cm.getActiveNetworkInfo();

        // background sync starts while the connection is gone, and the connection comes back
        network.setActiveNetworkInfo(null);
        // Starts while getActiveNetworkInfo returns null; the network is restored 500 ms later.
        BookDownloader.getInstance().startDownloads();
        Thread.sleep(500);
        network.setActiveNetworkInfo(online);
        // what the connectivity receiver does on the broadcast
        TaskScheduler.getInstance().onNetworkConnected();

        BookDao dao = new BookDao();
        for (int i = 0; i < 200 && !dao.getBookBySeq(book.getBookId()).isDownloaded(); i++) {
            Thread.sleep(50);
        }
        // cancelAll comes before the assert, so background downloads are stopped even when it
        // fails.
        BookDownloader.getInstance().cancelAll();
        assertTrue(dao.getBookBySeq(book.getBookId()).isDownloaded());
    }
}
