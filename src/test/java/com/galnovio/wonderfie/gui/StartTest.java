package com.galnovio.wonderfie.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.galnovio.R;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberSession;
import com.galnovio.wonderfie.net.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rules of the home screen on the app start: the album rotation, the back key and the drawer's login
 * prompt following sign-in and sign-out. The start itself
 * (launcher, splash, home screen with its cover, drawer) is com.galnovio.wonderfie.AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Draws the window for a second of frames, so that the drawer's slide (stepped as it is drawn)
     * runs to its end. View animations run on their own frames: for them the test only waits.
     */
    private static void slide(View decor) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        for (int t = 0; t < 1000; t += 50) {
            decor.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        // the session is a process-wide singleton: another test of this JVM may have left a member logged in
        if (MemberSession.getInstance().isLoggedIn()) {
            MemberSession.getInstance().logout();
        }
    }

    /** Idles the main looper until the home fragment has shown a cover (the first one loads at once). */
    private static HomeFragment waitForCover(HomeActivity home) throws InterruptedException {
        HomeFragment f = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("home");
        assertNotNull(f);
        for (int i = 0; i < 100 && f.coverView.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return f;
    }

    @Test
    public void nextAlbumWrapsAround() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeFragment f = waitForCover(controller.get());

        f.bookIds = new ArrayList<Integer>(Arrays.asList(-1, -1, -1));
        f.bookIndex = -1;
        f.showNextBook();
        assertEquals(0, f.bookIndex);
        f.showNextBook();
        assertEquals(1, f.bookIndex);
        f.showNextBook();
        assertEquals(2, f.bookIndex);
        f.showNextBook();
        assertEquals("after the last album the cycle starts again", 0, f.bookIndex);

        controller.pause().stop().destroy();
    }

    @Test
    public void backClosesDrawerThenBookThenAsksBeforeLeaving() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        HomeFragment f = waitForCover(home);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);

        home.openDrawer();
        slide(home.getWindow().getDecorView());
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        home.onBackPressed();
        slide(home.getWindow().getDecorView());
        assertFalse("back first closes the drawer", drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(home.isFinishing());

        f.coverView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, f.bookView.getVisibility());
        assertEquals(View.GONE, f.coverView.getVisibility());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("back while reading brings the cover back", View.VISIBLE, f.coverView.getVisibility());
        assertEquals(View.GONE, f.bookView.getVisibility());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        home.onBackPressed();
        assertEquals(home.getString(R.string.msg_press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse("one back on the home screen does not leave", home.isFinishing());

        controller.pause().stop().destroy();
    }

    @Test
    public void signingInAndOutTogglesTheDrawersLoginPrompt() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        waitForCover(home);
        View prompt = home.findViewById(R.id.login_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        String userid = "drawer" + System.nanoTime() + "@example.test";
        assertFalse(MemberApi.register(userid, "Dee", "pw").isError());
        MemberSession.getInstance().login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("signed in, the drawer hides its login prompt", View.GONE, prompt.getVisibility());

        MemberSession.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("signed out, the prompt comes back", View.VISIBLE, prompt.getVisibility());

        controller.pause().stop().destroy();
    }
}
