package com.galnovio.wonderfie.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galnovio.wonderfie.apn.store.ApnItem;
import com.galnovio.wonderfie.apn.store.ApnMsgStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The database base the app's stores stand on, through the push message store: a new database
 * gets the store's table at its current version, and a table an older app version left behind is
 * upgraded in place, once.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDbHelperTest {

    private static JSONObject message(String alert) throws Exception {
        return new JSONObject().put("alert", alert).put("category", "notice");
    }

    @Test
    public void newDatabaseGetsTheTableAtItsCurrentVersion() throws Exception {
        ApnMsgStore store = new ApnMsgStore();
        assertEquals(101, BaseDbHelper.getTableVersion("apn_mstr"));

        store.save(message("Hello"));
        store.save(message("World"));
        assertEquals("World", store.loadLatest().getAlert());
        assertEquals(2, BaseDbHelper.count("apn_mstr", "apn_isread=0", null));
    }

    @Test
    public void olderTableIsUpgradedInPlaceOnce() throws Exception {
        // As version 100 of the table was left by an earlier run, with one message in it.
        BaseDbHelper.execSql("create table IF NOT EXISTS apn_mstr(apn_seq INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "apn_mem_seq varchar NOT NULL default '',apn_alert varchar NOT NULL default '',"
                + "apn_category varchar NOT NULL default '',apn_type varchar NOT NULL default '',"
                + "apn_req varchar NOT NULL default '',apn_subtype varchar NOT NULL default '',"
                + "apn_time long not null default 0,apn_isread int NOT NULL default 0)");
        BaseDbHelper.execSql("insert into apn_mstr(apn_alert) values('Kept')");
        BaseDbHelper.setTableVersion(100, "apn_mstr");

        ApnMsgStore store = new ApnMsgStore();
        assertEquals(101, BaseDbHelper.getTableVersion("apn_mstr"));
        List<ApnItem> items = store.loadAll();
        assertNotNull(items);
        assertEquals(1, items.size());
        assertEquals("Kept", items.get(0).getAlert());

        // The upgrade ran for this database already; another store does not run it again.
        BaseDbHelper.setTableVersion(100, "apn_mstr");
        new ApnMsgStore();
        assertEquals(100, BaseDbHelper.getTableVersion("apn_mstr"));
    }
}
