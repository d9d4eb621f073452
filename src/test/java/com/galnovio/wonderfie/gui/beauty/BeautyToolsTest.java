package com.galnovio.wonderfie.gui.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.galnovio.R;
import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.graphlibray.view.ViewGeometry;
import com.galnovio.graphlibray.view.beauty.BeautyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The manual beauty tools opened from the editor, on a made-up face: the acne brush (with undo and
 * redo), the eye enlarger, slimming and teeth whitening change the face where touched, and the
 * heighten slider with its limit stretches the body; each hands the result back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyToolsTest {

    private static final int SKIN = 0xFFE0A080;
    private static final int EYE = 0xFF302020;
    private static final int LIPS = 0xFFA02020;

    /**
     * A face on a blue background, 120x160: eyes at (40, 65) and (80, 65), a red spot on the right
     * cheek at (86, 90), yellowish teeth between red lips at (60, 113).
     */
    private static Bitmap face() {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3050A0);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(SKIN);
        canvas.drawCircle(60, 80, 50, paint);
        paint.setColor(EYE);
        canvas.drawCircle(40, 65, 6, paint);
        canvas.drawCircle(80, 65, 6, paint);
        paint.setColor(LIPS);
        canvas.drawCircle(86, 90, 4, paint);
        canvas.drawRect(42, 105, 78, 121, paint);
        paint.setColor(0xFFD8C060);
        canvas.drawRect(46, 109, 74, 117, paint);
        return bitmap;
    }

    private static BeautyCommonActivity open(int type) {
        BitmapHolder.getInstance().setBitmap(face());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyCommonActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(BeautyCommonActivity.class, intent).setup().get();
    }

    /** A finger on the tool's photo: down at the first point (x, y in the photo), on through the others, up at the last. */
    private static void touch(BeautyCommonActivity tool, float... points) {
        BeautyView view = (BeautyView) tool.findViewById(R.id.beauty_view);
        RectF shown = ViewGeometry.fitCentre(view, view.getBitmap());
        float pixel = shown.width() / view.getBitmap().getWidth();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < points.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            int at = Math.min(i, points.length - 2);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, shown.left + points[at] * pixel, shown.top + points[at + 1] * pixel, 0));
        }
    }

    private static Bitmap shown(BeautyCommonActivity tool) {
        return ((BeautyView) tool.findViewById(R.id.beauty_view)).getBitmap();
    }

    private static Bitmap confirm(BeautyCommonActivity tool) {
        tool.findViewById(R.id.iv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        assertTrue(tool.isFinishing());
        return BitmapHolder.getInstance().getBitmap();
    }

    private static boolean near(int color, int target) {
        return Math.abs(Color.red(color) - Color.red(target)) < 40 && Math.abs(Color.green(color) - Color.green(target)) < 40
                && Math.abs(Color.blue(color) - Color.blue(target)) < 40;
    }

    /** How many pixels of the rectangle have about the target colour. */
    private static int count(Bitmap bitmap, int target, int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (near(bitmap.getPixel(x, y), target)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void brushToolsChangeTheFaceWhereTouchedAndHandItBack() {
        // acne: a tap heals the spot from the skin around it; undo brings it back, redo heals again
        BeautyCommonActivity tool = open(2014120802);
        View undo = tool.findViewById(R.id.iv_undo);
        View redo = tool.findViewById(R.id.iv_redo);
        assertFalse(undo.isClickable());
        assertFalse(near(shown(tool).getPixel(86, 90), SKIN));
        touch(tool, 86, 90);
        assertTrue("the spot is healed", near(shown(tool).getPixel(86, 90), SKIN));
        assertTrue("a brush step can be undone", undo.isClickable());
        assertFalse(redo.isClickable());
        undo.performClick();
        assertFalse("the spot is back", near(shown(tool).getPixel(86, 90), SKIN));
        assertTrue("the undone step can be redone", redo.isClickable());
        redo.performClick();
        Bitmap healed = confirm(tool);
        assertEquals(120, healed.getWidth());
        assertTrue("the healed face is handed back", near(healed.getPixel(86, 90), SKIN));
        assertEquals("the eye next to it stays", EYE, healed.getPixel(80, 65));

        // eyes: a tap on the right eye makes it larger, the left one stays
        Bitmap plain = face();
        tool = open(2014120800);
        touch(tool, 80, 65);
        Bitmap enlarged = confirm(tool);
        assertTrue("the eye is larger", count(enlarged, EYE, 66, 51, 94, 79) > count(plain, EYE, 66, 51, 94, 79) * 13 / 10);
        assertEquals(count(plain, EYE, 26, 51, 54, 79), count(enlarged, EYE, 26, 51, 54, 79));

        // slimming: the right cheek pushed inwards makes the face narrower there
        tool = open(2014120801);
        touch(tool, 110, 85, 105, 85, 100, 85);
        Bitmap slimmer = confirm(tool);
        assertTrue("the face is narrower", count(slimmer, SKIN, 0, 85, 120, 86) < count(plain, SKIN, 0, 85, 120, 86) - 5);

        // teeth: painted over, whitened by the strength set with the slider: less yellow, brighter
        tool = open(2015010900);
        touch(tool, 48, 113, 60, 113, 72, 113);
        SeekBar strength = (SeekBar) tool.findViewById(R.id.sb_beauty);
        strength.setProgress(100);
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        Bitmap white = confirm(tool);
        int teeth = white.getPixel(60, 113);
        assertTrue("whiter teeth (less yellow, brighter): " + Integer.toHexString(teeth), Color.red(teeth) - Color.blue(teeth) < 60 && Color.blue(teeth) > 0x60 + 60);
        assertEquals("the skin away from the mouth stays", plain.getPixel(60, 40), white.getPixel(60, 40));
    }

    @Test
    public void heightenStopsAtItsLimitAndHandsBackTallerPhoto() {
        Bitmap photo = face();
        BitmapHolder.getInstance().setBitmap(photo);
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
        Bitmap taller = BitmapHolder.getInstance().getBitmap();
        assertTrue("the photo is taller", taller.getHeight() > 160);
        // the band (the lower part, from row 88) is stretched: the mouth in it grows, the eyes above stay
        assertTrue("a taller mouth", count(taller, LIPS, 43, 0, 44, taller.getHeight()) > count(photo, LIPS, 43, 0, 44, 160) * 3 / 2);
        assertEquals("the eyes stay", count(photo, EYE, 0, 0, 120, 88), count(taller, EYE, 0, 0, 120, 88));
        assertEquals(SKIN, taller.getPixel(60, 40));
    }
}
