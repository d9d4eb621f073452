package com.galnovio.wonderfie.source.star;

import android.webkit.JavascriptInterface;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.stats.ActivityStack;

/**
 * The star list page's "JsInterface" (StarListActivity names this class, WebViewFragment creates
 * it). The page calls JsInterface.showDetail(json) with a star's JSON (star_name, img-origin,
 * img-l, png), which opens StarDetailActivity with it as "stardetail".
 */
public final class StarJs {

    public StarJs() {
    }

    @JavascriptInterface
    public void showDetail(String detail) {
        BaseActivity activity = ActivityStack.getTopActivity();
        if (activity != null) {
            activity.runOnUiThread(new StarDetailOpener(activity, detail));
        }
    }
}
