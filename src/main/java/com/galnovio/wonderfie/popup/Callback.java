package com.galnovio.wonderfie.popup;

/**
 * Button handler of a MessageDialog, called on the UI thread when the button is pressed.
 */
public interface Callback {

    void onClick();
}
