package com.galdetia.doraemon.manager.analytics;

import android.app.Activity;

import com.galdetia.doraemon.calendar.Logger;

/**
 * Records which activity is on screen and the events the screens report. There is no analytics
 * service in this app: every record goes to the app's log through Logger, under the tag
 * "Analytics".
 */
public class AnalyticsManager {
    private static final String TAG = "Analytics";

    private static AnalyticsManager instance;

    /**
     * An inner class, so each event reads currentScreen when it is logged, not when the tracker
     * was made.
     */
    private final Tracker tracker = new Tracker();
    /**
     * Null until the first trackActivity; an event before that is logged as "in null".
     */
    private String currentScreen;

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Records that the activity was created; later events are recorded with its name.
     */
    public void trackActivity(Activity activity) {
        // Only the simple class name is kept, so activities of the same name in different packages
        // log alike.
        currentScreen = activity.getClass().getSimpleName();
        Logger.log(TAG, "activity " + currentScreen);
    }

    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Records events. The four methods are one and the same; the screens use all four names.
     */
    public class Tracker {
        public void track(AnalyticsEvent event) {
            Logger.log(TAG, "event " + event.name() + " in " + currentScreen);
        }

        public void logEvent(AnalyticsEvent event) {
            track(event);
        }

        public void trackEvent(AnalyticsEvent event) {
            track(event);
        }

        public void sendEvent(AnalyticsEvent event) {
            track(event);
        }
    }
}
