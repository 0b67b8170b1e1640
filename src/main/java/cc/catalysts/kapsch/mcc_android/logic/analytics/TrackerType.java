/*
 * Lists the kinds of analytics tracker; only the app tracker exists.
 */
package cc.catalysts.kapsch.mcc_android.logic.analytics;

public enum TrackerType {
	APP_TRACKER
}
