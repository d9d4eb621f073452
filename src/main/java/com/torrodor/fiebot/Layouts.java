package com.torrodor.fiebot;

import com.galnovio.R;

/**
 * Layout id of one intro page.
 */
public final class Layouts {
    public static final int introPage = R.layout.fiebot_intro_page;
}
