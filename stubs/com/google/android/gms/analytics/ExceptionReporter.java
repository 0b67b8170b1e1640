package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play services uncaught exception reporter: sends an exception hit described by
 * its parser, then hands the exception on to the handler it replaced.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private ExceptionParser exceptionParser;

    /**
     * The context is ignored here. Play services' class instead rejects a null tracker or context
     * and starts with a StandardExceptionParser, whereas this stub has no parser until one is set.
     */
    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler defaultHandler, Context context) {
        this.tracker = tracker;
        this.defaultHandler = defaultHandler;
    }

    public void setExceptionParser(ExceptionParser exceptionParser) {
        this.exceptionParser = exceptionParser;
    }

    public ExceptionParser getExceptionParser() {
        return exceptionParser;
    }

    Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "exception");
        hit.put("&exd", exceptionParser != null ? exceptionParser.getDescription(thread.getName(), throwable) : throwable.toString());
        hit.put("&exf", "1");
        tracker.send(hit);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            throwable.printStackTrace();
        }
    }
}
