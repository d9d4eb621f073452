package com.galnovio.wonderfie.source.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galnovio.R;
import com.galnovio.wonderfie.net.StandInServer;
import com.galnovio.wonderfie.util.ConfigManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;

/**
 * Stars: the star page's script bridge opens a star's detail, and "use" saves the star's PNG among
 * the cut-outs and opens it in the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class StarScreensTest {

    @Test
    public void bridgeOpensTheDetailWhoseUseSavesThePng() throws Exception {
        StandInServer.ensureStarted();
        URI gateway = new URI(ConfigManager.getInstance().getConfigValue("Domain", "url"));
        String base = "http://" + gateway.getHost() + ":" + gateway.getPort() + "/files/";
        JSONObject json = new JSONObject();
        json.put("star_name", "Green");
        json.put("img-origin", base + "scene1_bg.png");
        json.put("img-l", base + "scene1_thumb.png");
        json.put("png", base + "scene1_front.png");

        // the list screen is only created: its web page is not loaded here
        StarListActivity list = Robolectric.buildActivity(StarListActivity.class).create().get();
        // WebViewFragment creates the page's bridge from the class name StarListActivity gives
        Object bridge = Class.forName("com.galnovio.wonderfie.source.star.StarJs").newInstance();
        Method showDetail = bridge.getClass().getMethod("showDetail", String.class);
        showDetail.invoke(bridge, json.toString());
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(json.toString(), detail.getStringExtra("stardetail"));

        final StarDetailActivity activity = Robolectric.buildActivity(StarDetailActivity.class, detail).setup().get();
        assertEquals("Green", ((TextView) activity.findViewById(R.id.starName)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.actionUse);
        long end = System.currentTimeMillis() + 20000;
        Intent preview;
        while ((preview = shadowOf(activity).getNextStartedActivity()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.galnovio.wonderfie.photo.gui.PhotoPreviewActivity", preview.getComponent().getClassName());
        File png = new File(preview.getStringExtra("filepath"));
        assertEquals(new File("stubs/server/data/files/scene1_front.png").length(), png.length());
        assertTrue(preview.getBooleanExtra("history", false));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgress).getVisibility());
        assertTrue("the star screens close behind the preview", list.isFinishing());
    }
}
