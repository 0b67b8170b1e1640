package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services analytics (not served by any registry). It keeps every hit
 * that its trackers send in memory; nothing leaves the machine.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the tracker configuration; with ga_reportUncaughtExceptions set, the tracker's
     * ExceptionReporter becomes the default uncaught exception handler.
     */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker(this);
        // Only ga_reportUncaughtExceptions is read from the configuration here; other settings
        // such as ga_trackingId are ignored, while the real library applies them to the new
        // tracker.
        if (readBoolean(configResId, "ga_reportUncaughtExceptions")) {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            if (current instanceof ExceptionReporter) {
                current = ((ExceptionReporter) current).getDefaultHandler();
            }
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(tracker, current, context));
        }
        return tracker;
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }

    void record(Map<String, String> hit) {
        sentHits.add(hit);
    }

    private boolean readBoolean(int configResId, String name) {
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && "bool".equals(parser.getName())
                        && name.equals(parser.getAttributeValue(null, "name"))) {
                    return Boolean.parseBoolean(parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
