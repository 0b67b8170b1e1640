/*
 * Creates a ShareUtils by hand and writes the given context into the inherited context field that
 * injection would otherwise fill. Each getInstance call returns a new object.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;

public final class ShareUtilsFactory extends ShareUtils {
    private Context appContext;

    private ShareUtilsFactory(Context context) {
        this.appContext = context;
        initContext();
    }

    public static ShareUtilsFactory getInstance(Context context){
        return new ShareUtilsFactory(context);
    }

    private void initContext() {
        super.context = this.appContext;
    }

}
