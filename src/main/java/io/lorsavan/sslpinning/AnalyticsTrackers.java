/*
 * Keeps one process-wide holder of Google Analytics trackers. initialize must run first: until
 * then getInstance returns null. get then builds the tracker for a target on its first request,
 * using the ga_tracking_id string, and returns that same tracker on later calls. Both static
 * methods lock on the class, and get locks on the instance, so concurrent first calls still create
 * only one tracker per target.
 */
package io.lorsavan.sslpinning;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one Google Analytics Tracker per target, made on first use.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers sInstance;

    private final Context mContext;
    private final Map<Target, Tracker> mTrackers = new HashMap<>();

    private AnalyticsTrackers(Context context) {
        // The application context is kept, not the one passed in, so an Activity given to
        // initialize is not retained.
        mContext = context.getApplicationContext();
    }

    /**
     * Calls after the first keep the first instance.
     */
    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsTrackers(context);
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        // Null until initialize has run.
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        Tracker tracker = mTrackers.get(target);
        // A missing entry means the tracker is not made yet, so it is built once here and stored.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(mContext)
                    .newTracker(mContext.getString(R.string.ga_tracking_id));
            mTrackers.put(target, tracker);
        }
        return tracker;
    }
}
