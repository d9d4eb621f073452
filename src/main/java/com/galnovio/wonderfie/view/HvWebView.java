package com.galnovio.wonderfie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that tells its page about the host's life cycle: sendLifecycleEvent("onPause") calls the
 * page's global function of that name, if the page defines one.
 */
public class HvWebView extends WebView {

    public HvWebView(Context context) {
        super(context);
    }

    public HvWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HvWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void sendLifecycleEvent(String event) {
        loadUrl("javascript:if(typeof window." + event + "==='function'){window." + event + "();}");
    }
}
