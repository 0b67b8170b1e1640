package cc.catalysts.viatoll.mcc_android;

/**
 * Build constants of the release variant, as the Android build would generate them.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
