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

import com.galnovio.R;
import com.galnovio.wonderfie.gui.HomeActivity;
import com.galnovio.wonderfie.member.MemberSession;
import com.galnovio.wonderfie.net.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The intro, opened by the home screen's robot button: seven pages of pictures; the label of the
 * last page ends the intro, remembers it and opens the camera screen.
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
	public void theRobotButtonShowsTheIntroUntilItsLastPageEndedIt() throws Exception {
		StandInServer.ensureStarted();
		// the session is a process-wide singleton: another test of this JVM may have left a member logged in
		if (MemberSession.getInstance().isLoggedIn())
			MemberSession.getInstance().logout();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.action_toggle).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals("com.torrodor.fiebot.FirstNavigation", opened.getComponent().getClassName());

		Class<? extends Activity> type = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
		Activity intro = Robolectric.buildActivity(type, opened).setup().get();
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

		// from now on the robot button opens the camera screen at once
		home.findViewById(R.id.action_toggle).performClick();
		assertEquals("com.torrodor.fiebot.Main", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
