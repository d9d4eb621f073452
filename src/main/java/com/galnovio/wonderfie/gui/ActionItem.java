package com.galnovio.wonderfie.gui;

/**
 * One button of a fragment's header bar (BaseFragment.addItem): the id reported when it is
 * clicked, a text, and an image resource (0 = text only).
 */
public class ActionItem {

    final int id;
    final String text;
    final int imageResId;

    public ActionItem(int id, String text, int imageResId) {
        this.id = id;
        this.text = text;
        this.imageResId = imageResId;
    }
}
