/*
 * Takes one public album through the album API as a logged-in member. createAlbum returns the
 * album nbr with stat 0 and the file names to send. uploadImage sends the page under that nbr,
 * after which getAlbumStat reports stat 1 and the name. AlbumExplorer.loadPage must then list the
 * album with the member's name and a page URL, and fetching that URL must return the page bytes
 * unchanged.
 */
package com.galnovio.wonderfie.book.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberSession;
import com.galnovio.wonderfie.net.BaseRequest;
import com.galnovio.wonderfie.net.StandInServer;
import com.galnovio.wonderfie.task.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One album upload against the stand-in server (create, page upload through the upload server,
 * stat) and its listing among the public albums.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumServerTest {

    @Test
    public void uploadedAlbumIsListedWithItsPage() throws Exception {
        StandInServer.ensureStarted();
        String userid = "album" + System.nanoTime() + "@example.test";
        assertFalse(MemberApi.register(userid, "Dee", "pw").isError());
        MemberSession.getInstance().login();

        File pageDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page" + System.nanoTime());
        pageDir.mkdirs();
        // The page is plain text under a .jpg name; only its byte count (fsize) and an exact round
        // trip of its content are checked.
        byte[] page = "page one of the trip".getBytes(StandardCharsets.US_ASCII);
        FileOutputStream out = new FileOutputStream(new File(pageDir, "p1.jpg"));
        out.write(page);
        out.close();
        // Each page is described by its file name and byte size; the answer's files array gives
        // the names to upload.
        JSONArray imgReq = new JSONArray().put(new JSONObject().put("fname", "p1.jpg").put("fsize", page.length));

        ApiResponse created = AlbumApi.createAlbum("Trip", "", true, imgReq);
        assertFalse(created.getMessage(), created.isError());
        JSONObject album = (JSONObject) created.getData();
        assertEquals("the pages are still to be sent", 0, album.getInt("stat"));
        String nbr = album.getString("nbr");
        JSONArray files = album.getJSONArray("files");
        assertEquals("p1.jpg", files.getString(0));

        // The upload path is pageDir joined with the name the server returned, so that name must
        // match the file written above.
        ApiResponse uploaded = AlbumApi.uploadImage(pageDir.getPath() + "/" + files.getString(0), nbr);
        assertFalse(uploaded.getMessage(), uploaded.isError());
        JSONObject stat = new JSONObject(AlbumApi.getAlbumStat(nbr));
        assertEquals(1, stat.getInt("stat"));
        assertEquals("Trip", stat.getString("name"));

        AlbumExplorer explorer = null;
        // Reads the first page of listed albums; the loop keeps the last entry whose nbr matches.
        List<AlbumExplorer> listed = new AlbumExplorer().loadPage(null, 0);
        assertNotNull(listed);
        for (AlbumExplorer e : listed) {
            if (e.getNbr().equals(nbr)) {
                explorer = e;
            }
        }
        assertNotNull("the public album is listed", explorer);
        assertEquals("Dee", explorer.getUserName());

        BaseRequest get = new BaseRequest(explorer.getPageUrls().getString(0));
        get.sendGet();
        assertFalse(get.isError());
        // ISO-8859-1 maps each char from 0 to 255 back to a single byte, so this compares the
        // page's exact bytes.
        assertArrayEquals(page, get.getResponseText().getBytes(StandardCharsets.ISO_8859_1));
    }
}
