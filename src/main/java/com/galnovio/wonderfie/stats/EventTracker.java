package com.galnovio.wonderfie.stats;

import com.galnovio.wonderfie.log.Logger;

/**
 * Usage statistics: screens shown and events (category, action, label). Stands in for the
 * analytics service, which is not part of this build: events go to the log.
 */
public final class EventTracker {

    private static EventTracker instance;

    private EventTracker() {
    }

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void trackPage(String page) {
        Logger.info(getClass(), "page: " + page);
    }

    public void track(String category, String action, String label) {
        Logger.info(getClass(), "event: " + category + " / " + action + " / " + label);
    }
}
