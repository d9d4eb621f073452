package com.galnovio.wonderfie.popup;

/**
 * Button handler of a MessageDialog; called on the UI thread after the dialog is dismissed.
 */
public interface Callback {

    void onClick();
}
