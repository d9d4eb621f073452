package com.galnovio.wonderfie.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnovio.R;
import com.galnovio.graphlibray.effect.EffectType;
import com.galnovio.wonderfie.photo.gui.PhotoPreviewActivity;
import com.galnovio.wonderfie.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The photo editor: opens a photo, applies an effect and saves a JPEG.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditTest {

    static String writeJpeg(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFC08060);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    /** Lets the background tasks run and their UI parts follow. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    private static EditActivity openEditor(Intent intent) throws Exception {
        final EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.canExit;
            }
        });
        return editor;
    }

    @Test
    public void editorOpensPhotoAppliesEffectAndSavesJpeg() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EditActivity.class).putExtra("filepath", writeJpeg("photo.jpg", 120, 160));
        final EditActivity editor = openEditor(intent);
        assertNotNull("the photo is decoded", editor.originalBitmap);
        assertNull("the scan overlay is gone", editor.scanView);

        editor.findViewById(R.id.tab_effect).performClick();
        LinearLayout options = (LinearLayout) editor.findViewById(R.id.options_layout);
        ViewGroup effects = (ViewGroup) ((ViewGroup) options.getChildAt(0)).getChildAt(0);
        assertEquals(EffectType.values().length, effects.getChildCount());
        effects.getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.filteredBitmap != null;
            }
        });
        assertEquals(EffectType.values()[1], editor.selectedEffect);

        final ShadowActivity shadow = shadowOf(editor);
        shadow.clickMenuItem(R.id.action_save);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent next = shadow.getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
        String saved = next.getStringExtra("filepath");
        assertTrue(saved, saved.startsWith(FileUtils.getImageDir()) && saved.endsWith(".jpg"));
        FileInputStream in = new FileInputStream(saved);
        assertEquals("a JPEG file", 0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
    }

    @Test
    public void chosenAutoLevelIsAppliedAndRestoredNextTime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String photo = writeJpeg("level.jpg", 80, 80);
        final EditActivity editor = openEditor(new Intent(app, EditActivity.class).putExtra("filepath", photo));
        assertNull("level 0 (off) by default: nothing beautified", editor.beautyBitmap);

        // the auto level panel is open after loading; its third button is level 2
        LinearLayout options = (LinearLayout) editor.findViewById(R.id.options_layout);
        options.getChildAt(2).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.beautyBitmap != null;
            }
        });
        assertEquals(10, editor.whitenValue);
        assertEquals(40, editor.blurValue);

        EditActivity again = openEditor(new Intent(app, EditActivity.class).putExtra("filepath", photo));
        assertEquals(10, again.whitenValue);
        assertEquals(40, again.blurValue);
        assertNotNull("the stored level is applied on opening", again.beautyBitmap);
    }

    @Test
    public void editorOpenedForResultReturnsSavedFileWithItsIndex() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EditActivity.class).putExtra("filepath", writeJpeg("page.jpg", 60, 60))
                .putExtra("forResult", true).putExtra("index", 3);
        final EditActivity editor = openEditor(intent);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(3, result.getIntExtra("index", -1));
        assertTrue(new File(result.getStringExtra("filepath")).isFile());
        assertNull("no preview is opened", shadowOf(editor).getNextStartedActivity());
    }
}
