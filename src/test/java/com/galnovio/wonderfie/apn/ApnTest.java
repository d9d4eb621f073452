package com.galnovio.wonderfie.apn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.apn.gui.ApnListActivity;
import com.galnovio.wonderfie.apn.store.ApnItem;
import com.galnovio.wonderfie.apn.store.ApnMsgStore;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberSession;
import com.galnovio.wonderfie.net.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Push messages: the poll stores new server messages and notifies, and the message list shows them
 * and marks them read.
 */
@RunWith(RobolectricTestRunner.class)
public class ApnTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) WFApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pollStoresNewMessagesAndNotifiesOnce() {
        String alert = "Sale " + System.nanoTime();
        server.Main.postMessage("", alert, "notice");

        ApnDelegate.getInstance().CallBack_getMsg(null, null);

        ApnItem latest = new ApnMsgStore().loadLatest();
        assertNotNull(latest);
        assertEquals(alert, latest.getAlert());
        assertFalse(latest.isRead());
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());

        // the saved tick makes the next poll ask only for newer messages
        int stored = new ApnMsgStore().loadAll().size();
        ApnDelegate.getInstance().CallBack_getMsg(null, null);
        assertEquals(stored, new ApnMsgStore().loadAll().size());
    }

    @Test
    public void listShowsMessagesNewestFirstAndMarksThemRead() throws Exception {
        String userid = "apn" + System.nanoTime() + "@example.test";
        assertFalse(MemberApi.register(userid, "Flo", "pw").isError());
        MemberSession.getInstance().login();
        server.Main.postMessage("", "first", "notice");
        server.Main.postMessage("", "second", "notice");
        ApnDelegate.getInstance().CallBack_getMsg(null, null);

        ApnListActivity list = Robolectric.buildActivity(ApnListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        assertNotNull(listView.getAdapter());
        TextView top = (TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.apn_alert);
        assertEquals("second", top.getText().toString());

        List<ApnItem> items = new ApnMsgStore().loadAll();
        for (ApnItem item : items) {
            assertTrue("opening the list marks every message read", item.isRead());
        }
    }

    @Test
    public void listAsksForLoginFirst() {
        MemberSession.getInstance().logout();
        ApnListActivity list = Robolectric.buildActivity(ApnListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        assertNull("nothing is listed while logged out", listView.getAdapter());
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.wonderfieLogin));
    }
}
