package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play services analytics tracker: hands each hit, with the current screen name,
 * to its GoogleAnalytics stand-in, which records it.
 */
public class Tracker {

    private final GoogleAnalytics analytics;
    private String screenName;

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        analytics.record(hit);
    }
}
