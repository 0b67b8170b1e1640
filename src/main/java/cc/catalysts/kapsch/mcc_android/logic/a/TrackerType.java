package cc.catalysts.kapsch.mcc_android.logic.a;

/**
 * Kinds of tracker; APP_TRACKER is currently the only value.
 */
public enum TrackerType {
	APP_TRACKER
}
