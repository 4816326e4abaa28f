/*
 * Stand-in for a Google Analytics tracker, a service that is not rebuilt here: send() writes the
 * hit, with its tracking id, screen and fields, to the Android log under TAG.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public static final String TAG = "AnalyticsStandIn";

    private final String mTrackingId;

    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, mTrackingId + " screen=" + mScreenName + " " + hit);
    }
}
