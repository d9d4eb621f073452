package com.galnovio.wonderfie.gui.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.galnovio.R;
import com.galnovio.graphlibray.BitmapHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The manual beauty tools opened from the editor: brush with undo and redo, and the heighten
 * slider with its limit; both hand the result back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyToolsTest {

    @Test
    public void acneBrushCanBeUndoneAndIsHandedBack() {
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        BitmapHolder.getInstance().setBitmap(photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyCommonActivity.class).putExtra("type", 2014120802);
        BeautyCommonActivity tool = Robolectric.buildActivity(BeautyCommonActivity.class, intent).setup().get();
        View undo = tool.findViewById(R.id.iv_undo);
        View redo = tool.findViewById(R.id.iv_redo);
        assertFalse(undo.isClickable());

        View brush = tool.findViewById(R.id.beauty_view);
        long t = SystemClock.uptimeMillis();
        float x = brush.getWidth() / 2f;
        float y = brush.getHeight() / 2f;
        brush.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        brush.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue("a brush step can be undone", undo.isClickable());
        assertFalse(redo.isClickable());
        undo.performClick();
        assertTrue("the undone step can be redone", redo.isClickable());

        tool.findViewById(R.id.iv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        Bitmap result = BitmapHolder.getInstance().getBitmap();
        assertNotNull(result);
        assertEquals(120, result.getWidth());
        assertTrue(tool.isFinishing());
    }

    @Test
    public void heightenStopsAtItsLimitAndHandsBackTallerPhoto() {
        BitmapHolder.getInstance().setBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        HeightenActivity tool = Robolectric.buildActivity(HeightenActivity.class).setup().get();
        SeekBar bar = (SeekBar) tool.findViewById(R.id.sb_heighten);
        int limit = tool.heightenView.limitProgress(bar.getMax());
        assertTrue(limit > 0 && limit < bar.getMax());

        // a drag past the limit snaps back to it, with one warning
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax(), true);
        assertEquals(limit, bar.getProgress());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.heighten_limit), ShadowToast.getTextOfLatestToast());

        shadowOf(tool).clickMenuItem(R.id.action_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        assertTrue("the photo is taller", BitmapHolder.getInstance().getBitmap().getHeight() > 200);
    }
}
