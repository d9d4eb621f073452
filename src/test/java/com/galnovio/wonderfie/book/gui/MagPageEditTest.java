package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.galnovio.wonderfie.book.handler.BookPageTaskHandler;
import com.galnovio.wonderfie.request.RequestParams;
import com.galnovio.wonderfie.source.mag.MagDataFactory;
import com.galnovio.wonderfie.source.mag.Magazine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "Edit" in the book menu opens the page editor on the current page of a magazine book; leaving
 * it without a change just closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MagPageEditTest {

    @SuppressWarnings("unchecked")
    @Test
    public void editMenuOpensThePageEditor() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ed" + System.nanoTime());
        dir.mkdirs();
        ArrayList<String> photos = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(20, 80 * i, 160));
            File file = new File(dir, "e" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            photos.add(file.getPath());
        }
        Magazine design = (Magazine) MagDataFactory.createMagazine(-2);
        BookPageTaskHandler pages = new BookPageTaskHandler(host);
        Bundle args = new Bundle();
        args.putStringArrayList("selectedPaths", photos);
        args.putParcelable("magTemp", design);
        Map<String, Object> data = (Map<String, Object>) pages.handle(2014101101, new RequestParams(args)).getData();
        Map<String, Object> save = new HashMap<String, Object>();
        save.put("images", (List<String>) data.get("imageFinalPaths"));
        save.put("name", "To edit");
        save.put("tag_seq", -1);
        save.put("isSharePublic", false);
        save.put("fillInList", data.get("fillInPicList"));
        save.put("details", data.get("tempList"));
        save.put("magTemp", design);
        int seq = (Integer) pages.handle(20141192, new RequestParams(save)).getData();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class);
        intent.putExtra("album_seq", seq);
        BookActivity book = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        BookActivity.editCurrentPage(book);
        Intent editor = null;
        for (int i = 0; i < 100 && editor == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            editor = shadowOf(book).getNextStartedActivity();
        }
        assertNotNull("the editor is opened", editor);
        assertEquals(MagPageEditActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("fromReader", false));
        assertEquals(seq, editor.getIntExtra("album_seq", 0));
        assertEquals(0, editor.getIntExtra("index", -1));

        MagPageEditActivity edit = Robolectric.buildActivity(MagPageEditActivity.class, editor).setup().get();
        MagDetailFragment fragment = (MagDetailFragment) edit.getSupportFragmentManager().findFragmentByTag("magedit");
        for (int i = 0; i < 100 && !fragment.previewFragment.isLoaded(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the page is shown in the editor", fragment.previewFragment.isLoaded());
        fragment.commitChanges();
        assertTrue("nothing changed, so the editor just closes", edit.isFinishing());
    }
}
