// Stand-in for NineOldAndroids' com.nineoldandroids.view.animation.AnimatorProxy (obfuscated method
// names): alpha, scale, translation and pivot of a view, kept per view and applied as an Animation
// transformation on platforms before API 11, which lack these view properties.
package com.nineoldandroids.view.animation;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.WeakHashMap;

public final class AnimatorProxy extends Animation {
    /** True on platforms without the view properties of API 11. */
    public static final boolean NEEDS_PROXY = Build.VERSION.SDK_INT < 11;

    private static final WeakHashMap<View, AnimatorProxy> PROXIES = new WeakHashMap<View, AnimatorProxy>();

    private final View view;
    private float alpha = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float translationX;
    private float pivotX;
    private float pivotY;
    private boolean hasPivot;

    /** Returns the one proxy of the view, creating it and starting its transformation. */
    public static AnimatorProxy wrap(View view) {
        AnimatorProxy proxy = PROXIES.get(view);
        if (proxy == null || proxy != view.getAnimation()) {
            proxy = new AnimatorProxy(view);
            PROXIES.put(view, proxy);
        }
        return proxy;
    }

    private AnimatorProxy(View view) {
        this.view = view;
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
    }

    /** setAlpha */
    public void a(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            view.invalidate();
        }
    }

    /** setPivotX(0) */
    public void a() {
        hasPivot = true;
        if (pivotX != 0) {
            pivotX = 0;
            view.invalidate();
        }
    }

    /** setPivotY */
    public void b(float pivotY) {
        hasPivot = true;
        if (this.pivotY != pivotY) {
            this.pivotY = pivotY;
            view.invalidate();
        }
    }

    /** setScaleX */
    public void c(float scaleX) {
        if (this.scaleX != scaleX) {
            this.scaleX = scaleX;
            view.invalidate();
        }
    }

    /** setScaleY */
    public void d(float scaleY) {
        if (this.scaleY != scaleY) {
            this.scaleY = scaleY;
            view.invalidate();
        }
    }

    /** setTranslationX */
    public void e(float translationX) {
        if (this.translationX != translationX) {
            this.translationX = translationX;
            view.invalidate();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        t.setAlpha(alpha);
        Matrix m = t.getMatrix();
        float px = hasPivot ? pivotX : view.getWidth() / 2f;
        float py = hasPivot ? pivotY : view.getHeight() / 2f;
        m.setScale(scaleX, scaleY, px, py);
        m.postTranslate(translationX, 0);
    }
}
