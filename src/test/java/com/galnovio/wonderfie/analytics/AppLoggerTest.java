/*
 * Checks the usage log round trip: once the device is registered, one entry passed to AppLogger's
 * CallBack_log must appear in the server's logs dump and must no longer be in the local LogEntry
 * queue. The helper builds the entry map, and the test makes the op unique so that it can be found
 * in both places.
 */
package com.galnovio.wonderfie.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnovio.wonderfie.net.StandInServer;
import com.galnovio.wonderfie.util.DeviceRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The usage log: an entry is queued in the local table, sent to log.php with the device's check
 * code, and removed once the server took it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
    }

    private static Map<String, Object> entry(String op) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("category", "basic");
        data.put("op", op);
        data.put("nbr", "7");
        data.put("ref", "test");
        return data;
    }

    @Test
    public void queuedEntryIsSentAndRemoved() {
        assertFalse(DeviceRegistry.getInstance().registerDevice("").isEmpty());
        // The nanoTime suffix keeps the op unique across runs, so contains() and the queue scan
        // match only this entry.
        String op = "op" + System.nanoTime();

        AppLogger.getInstance().CallBack_log(null, entry(op));

        assertTrue("log.php got the entry", server.Main.dump("logs").contains(op));
        List<LogEntry> queued = new LogEntry().loadAll();
        // A null result from loadAll() is treated like an empty queue.
        if (queued != null) {
            for (LogEntry e : queued) {
                assertFalse("a sent entry leaves the queue", op.equals(e.getOp()));
            }
        }
    }
}
