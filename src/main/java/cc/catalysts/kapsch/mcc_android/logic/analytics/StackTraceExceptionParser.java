/*
 * Formats an uncaught exception for the analytics library as the thread name followed by the full
 * stack trace text.
 */
package cc.catalysts.kapsch.mcc_android.logic.analytics;

import com.google.android.gms.analytics.ExceptionParser;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class StackTraceExceptionParser implements ExceptionParser {
    @Override
    public String getDescription(String threadName, Throwable exception) {
        return "Thread: " + threadName + "\nException: " + ExceptionUtils.getStackTrace(exception);
    }
}
