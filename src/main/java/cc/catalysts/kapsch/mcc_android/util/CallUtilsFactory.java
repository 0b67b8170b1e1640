/*
 * Creates a CallUtils by hand and writes the given context into the inherited context field that
 * @RootContext would otherwise inject. Each getInstance call returns a new object.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;

public final class CallUtilsFactory extends CallUtils {
    private Context appContext;

    private CallUtilsFactory(Context context) {
        this.appContext = context;
        initContext();
    }

    public static CallUtilsFactory getInstance(Context context) {
        return new CallUtilsFactory(context);
    }

    private void initContext() {
        super.context = this.appContext;
    }

}
