package com.galnovio.wonderfie.member.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.facebook.Session;
import com.facebook.SessionState;
import com.galnovio.R;
import com.galnovio.wonderfie.book.gui.BookListMainActivity;
import com.galnovio.wonderfie.member.MemberSession;
import com.galnovio.wonderfie.net.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Facebook login as a screen offers it: the login choices (startSocialLogin), the Facebook button,
 * the session, the me-request, then the third-party register on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        MemberSession.getInstance().logout();
    }

    @After
    public void tearDown() {
        Session.setSignInAccount(null, null, null);
        MemberSession.getInstance().logout();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** Opens a screen, waits for its Facebook helper, and taps Facebook among the login choices. */
    private static void tapFacebookLogin() throws Exception {
        final BookListMainActivity screen = Robolectric.buildActivity(BookListMainActivity.class).setup().get();
        waitFor(() -> ReflectionHelpers.getField(screen, "fbHelper") != null);
        screen.startSocialLogin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View switchAccount = dialog.findViewById(R.id.switchAccount);
        if (switchAccount != null) {
            // an earlier third-party member is offered first
            switchAccount.performClick();
        }
        dialog.findViewById(R.id.facebookLogin).performClick();
    }

    @Test
    public void facebookAccountRegistersAndLogsIn() throws Exception {
        String id = "" + System.nanoTime();
        Session.setSignInAccount(id, "Fay Book", "female");
        tapFacebookLogin();

        waitFor(() -> MemberSession.getInstance().isLoggedIn());
        String userid = MemberSession.facebookType + "#" + id;
        assertEquals(userid, MemberSession.getInstance().getUserId());
        assertEquals("Fay Book", MemberSession.getInstance().getMemInfoValue("name"));
        assertEquals(MemberSession.facebookType, MemberSession.getInstance().getLoginType());
        // the stand-in server keeps fb_yn only for a member that mem/register made with fb_yn=1
        JSONObject member = new JSONObject(server.Main.dump("members")).getJSONObject(userid);
        assertEquals("1", member.getString("fb_yn"));
    }

    @Test
    public void noAccountCancelsAndNobodyLogsIn() throws Exception {
        tapFacebookLogin();

        waitFor(() -> Session.getActiveSession() != null
                && Session.getActiveSession().getState() == SessionState.CLOSED_LOGIN_FAILED);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MemberSession.getInstance().isLoggedIn());
    }
}
