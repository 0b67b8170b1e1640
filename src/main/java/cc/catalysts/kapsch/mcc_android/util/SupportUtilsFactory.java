package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;

/**
 * Built with plain new, so the inherited context is assigned here by hand. Each getInstance call
 * returns a fresh object.
 */
public final class SupportUtilsFactory extends DateFormatter {
    private Context appContext;

    private SupportUtilsFactory(Context context) {
        this.appContext = context;
        initContext();
    }

    public static SupportUtilsFactory getInstance(Context context) {
        return new SupportUtilsFactory(context);
    }

    private void initContext() {
        super.context = this.appContext;
    }

}
