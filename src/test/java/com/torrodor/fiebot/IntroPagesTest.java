package com.torrodor.fiebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The intro: seven pages of pictures; the label of the last page ends the intro, remembers it and
 * opens the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroPagesTest {

	private static TextView findLabel(View view, String text) {
		if (view instanceof TextView && view.getId() == ViewIds.introLabel
				&& text.contentEquals(((TextView) view).getText()))
			return (TextView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findLabel(group.getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void theLastPageLabelEndsTheIntroAndOpensTheCameraScreen() throws Exception {
		Class<? extends Activity> type = Class.forName("com.torrodor.fiebot.FirstNavigation").asSubclass(Activity.class);
		Activity intro = Robolectric.buildActivity(type).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(ViewIds.viewPager);
		assertEquals(7, pager.getAdapter().getCount());

		pager.setCurrentItem(6, false);
		shadowOf(Looper.getMainLooper()).idle();
		TextView label = findLabel(pager, "7");
		assertNotNull(label);
		ImageView picture = (ImageView) ((View) label.getParent()).findViewById(ViewIds.introImage);
		assertNotNull(picture.getDrawable());

		label.performClick();
		assertTrue(intro.getSharedPreferences("FieBot", 0).getBoolean("FirstSkip", false));
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals("com.torrodor.fiebot.Main", next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}
}
