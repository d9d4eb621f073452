/*
 * Drives push messages under Robolectric. The home screen's start leads to a GCM registration
 * whose id the server keeps as the device's apnToken. A push sent to that token makes GcmService
 * run, and a message posted on the server becomes a notification whose tap opens ApnListActivity.
 * The other tests call ApnDelegate's CallBack_getMsg directly and then check the ApnMsgStore rows,
 * the list order, the read flags and the login dialog shown while logged out. runGcmService
 * delivers the broadcasts and service starts, and shownWith finds a posted notification by its
 * body text.
 */
package com.galnovio.wonderfie.apn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.apn.gcm.GcmService;
import com.galnovio.wonderfie.apn.gui.ApnListActivity;
import com.galnovio.wonderfie.apn.store.ApnItem;
import com.galnovio.wonderfie.apn.store.ApnMsgStore;
import com.galnovio.wonderfie.gui.HomeActivity;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberSession;
import com.galnovio.wonderfie.net.StandInServer;
import com.galnovio.wonderfie.util.ScreenUtils;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Push messages: the home screen registers with GCM and a push polls at once; the poll stores new
 * server messages and notifies, and the message list shows them and marks them read.
 */
@RunWith(RobolectricTestRunner.class)
public class ApnTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
    }

    /**
     * Looked up through WFApp on each call; the tests read what was posted through the Robolectric
     * shadow of this manager.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) WFApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Plays the host for GCM's broadcasts: Robolectric hands them to no manifest receiver and runs
     * no started service. Each broadcast goes to the receivers the manifest declares for it, then
     * each GcmService start they asked for runs. Returns the intents the service handled.
     */
    private static List<Intent> runGcmService() throws Exception {
        WFApp app = WFApp.getInstance();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Only c2dm actions are delivered to receivers; other broadcasts are skipped, but they
            // are still cleared below.
            if (sent.getAction() != null && sent.getAction().startsWith("com.google.android.c2dm.")) {
                // queryBroadcastReceivers resolves receivers from the manifest, and each one is
                // created by reflection, so every receiver class needs an accessible no-argument
                // constructor.
                for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(sent, 0)) {
                    ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, sent);
                }
            }
        }
        // Clearing stops the second call of this helper in a test from delivering the same
        // broadcasts again.
        shadowOf(app).clearBroadcastIntents();
        List<Intent> handled = new ArrayList<Intent>();
        Intent started;
        // Drains every queued service start; starts for other services are taken off the queue
        // without being run.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (GcmService.class.getName().equals(started.getComponent().getClassName())) {
                // handleIntent runs GcmService's onHandleIntent on this thread before the loop
                // goes on.
                Robolectric.buildIntentService(GcmService.class, started).create().handleIntent();
                handled.add(started);
            }
        }
        return handled;
    }

    private static Notification shownWith(String text) {
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            // Matches on the body text (EXTRA_TEXT) and returns the first notification that has
            // it.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void homeScreenRegistersWithGcmAndAPushPollsAtOnce() throws Exception {
        // setup() takes the home activity through create, start and resume; the GCM registration
        // intent it causes is what runGcmService then delivers.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        List<Intent> registration = runGcmService();
        assertEquals("GCM answers the bootstrap's registration", 1, registration.size());
        // This registration id is the value the server must end up storing as the device's token.
        String regId = registration.get(0).getStringExtra("registration_id");
        String token = "";
        // Polls the devices dump every 100 ms, at most 100 times (10 s), until the apnToken of
        // this device code equals the registration id; a device not yet listed reads as an empty
        // token.
        for (int i = 0; i < 100 && !regId.equals(token); i++) {
            Thread.sleep(100);
            JSONObject device = new JSONObject(server.Main.dump("devices")).optJSONObject(ScreenUtils.getDeviceCode());
            token = device == null ? "" : device.optString("apnToken");
        }
        assertEquals("the server keeps the registration id as the device's push token", regId, token);

        // the bootstrap's own first poll is over once it saved its tick
        SharedPreferences apn = WFApp.getInstance().getSharedPreferences("apn", Context.MODE_PRIVATE);
        // Waits up to 10 s for apn_tick. If the new message were posted before the first poll
        // ended, that poll could pick the message up instead of the push.
        for (int i = 0; i < 100 && apn.getString("apn_tick", "").isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The nanoTime suffix makes the alert unique, so shownWith can only match this push's
        // notification.
        String alert = "Push " + System.nanoTime();
        server.Main.postMessage("", alert, "notice");
        Bundle data = new Bundle();
        data.putString("alert", alert);
        // Sends the bundle to the stored token; the next line expects exactly one GcmService
        // intent to result from it.
        assertTrue(GCMRegistrar.send(WFApp.getInstance(), token, data));
        assertEquals(1, runGcmService().size());
        Notification shown = null;
        // The poll started by the push is awaited by checking the notifications every 100 ms, for
        // up to 10 s.
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(100);
            shown = shownWith(alert);
        }
        assertNotNull("the push polls at once and the new message is notified", shown);

        // Fires the notification's PendingIntent, then idles the main looper so that the started
        // activity is recorded on the shadow app.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApnListActivity.class.getName(),
                shadowOf(WFApp.getInstance()).getNextStartedActivity().getComponent().getClassName());
        home.pause().stop().destroy();
    }

    @Test
    public void pollStoresNewMessagesAndNotifiesOnce() {
        String alert = "Sale " + System.nanoTime();
        server.Main.postMessage("", alert, "notice");

        // Calls the poll callback directly with null arguments and no GCM involved; the asserts
        // right after it expect the poll to be finished.
        ApnDelegate.getInstance().CallBack_getMsg(null, null);

        ApnItem latest = new ApnMsgStore().loadLatest();
        assertNotNull(latest);
        assertEquals(alert, latest.getAlert());
        assertFalse(latest.isRead());
        // Counts all notifications, so this relies on no other notification having been posted
        // during this test.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());

        // the saved tick makes the next poll ask only for newer messages
        int stored = new ApnMsgStore().loadAll().size();
        // Polls a second time with nothing new on the server; an equal row count means that no
        // message was stored twice.
        ApnDelegate.getInstance().CallBack_getMsg(null, null);
        assertEquals(stored, new ApnMsgStore().loadAll().size());
    }

    @Test
    public void listShowsMessagesNewestFirstAndMarksThemRead() throws Exception {
        // A fresh user id on each run, because register must not return an error.
        String userid = "apn" + System.nanoTime() + "@example.test";
        assertFalse(MemberApi.register(userid, "Flo", "pw").isError());
        MemberSession.getInstance().login();
        // Posted in this order, so "second" is the newer message and must appear at row 0.
        server.Main.postMessage("", "first", "notice");
        server.Main.postMessage("", "second", "notice");
        ApnDelegate.getInstance().CallBack_getMsg(null, null);

        ApnListActivity list = Robolectric.buildActivity(ApnListActivity.class).setup().get();
        // Runs any main-thread tasks the activity posted before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        assertNotNull(listView.getAdapter());
        // getView with a null convertView builds row 0 from scratch, so its apn_alert text comes
        // straight from the adapter's first item.
        TextView top = (TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.apn_alert);
        assertEquals("second", top.getText().toString());

        // Every stored row, not only the two posted here, must be marked read after the list
        // opened.
        List<ApnItem> items = new ApnMsgStore().loadAll();
        for (ApnItem item : items) {
            assertTrue("opening the list marks every message read", item.isRead());
        }
    }

    @Test
    public void listAsksForLoginFirst() {
        // While logged out, the list must get no adapter and a dialog holding the wonderfieLogin
        // view must be shown.
        MemberSession.getInstance().logout();
        ApnListActivity list = Robolectric.buildActivity(ApnListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        assertNull("nothing is listed while logged out", listView.getAdapter());
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.wonderfieLogin));
    }
}
