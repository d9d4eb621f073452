package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.galnovio.wonderfie.source.mag.MagDataFactory;
import com.galnovio.wonderfie.source.mag.Magazine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The free-combination screen: the pages made from the picked photos fill the drawer's page grid,
 * the first page opens in the editor, and a tapped page is handed to the editor when the drawer
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeCombMagTest {

    @Test
    public void pagesAreListedAndTheTappedOneIsEdited() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fc" + System.nanoTime());
        dir.mkdirs();
        ArrayList<String> photos = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            Bitmap bitmap = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(60 * i, 120, 90));
            File file = new File(dir, "p" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            photos.add(file.getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCombMagMainActivity.class);
        intent.putStringArrayListExtra("selectedPaths", photos);
        intent.putExtra("magTemp", (Magazine) MagDataFactory.createMagazine(-2));

        FreeCombMagMainActivity activity = Robolectric.buildActivity(FreeCombMagMainActivity.class, intent).setup().get();
        FreeCombMagListFragment list = activity.listFragment;
        for (int i = 0; i < 200 && (list.gridAdapter == null || activity.editFragment == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the pages are rendered", list.gridAdapter);
        assertEquals(list.imagePaths.size(), list.gridAdapter.getCount());
        assertEquals(list.details.size(), list.gridAdapter.getCount());
        assertNotNull("the first page opens in the editor", activity.editFragment);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int last = list.gridAdapter.getCount() - 1;
        list.gridView.performItemClick(null, last, 0);
        assertEquals(last, list.gridAdapter.getSelectedPosition());
        assertTrue("the choice waits for the drawer to close", list.isSaving());
        assertEquals(last, list.getResultBundle().getInt("index"));
    }
}
