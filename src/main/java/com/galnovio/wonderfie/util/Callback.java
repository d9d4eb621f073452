package com.galnovio.wonderfie.util;

import android.os.Message;

/**
 * Generic completion callback. Each caller decides what the two messages carry (what, arg1/arg2
 * and obj); either may be null.
 */
public interface Callback {

    void onComplete(Message msg1, Message msg2);
}
