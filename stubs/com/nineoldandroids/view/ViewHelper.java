// Stand-in for NineOldAndroids' com.nineoldandroids.view.ViewHelper (obfuscated method names):
// sets a view's scale through the framework's view properties, or the proxy on old platforms.
package com.nineoldandroids.view;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

public final class ViewHelper {

    private ViewHelper() {
    }

    /** setScaleX */
    public static void a(View view, float scaleX) {
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).c(scaleX);
        } else {
            view.setScaleX(scaleX);
        }
    }

    /** setScaleY */
    public static void b(View view, float scaleY) {
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).d(scaleY);
        } else {
            view.setScaleY(scaleY);
        }
    }
}
