/*
 * Creates a DateFormatter by hand and writes the given context into the inherited context field
 * that injection would otherwise fill. Each getInstance call returns a new object.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;

public final class DateFormatterFactory extends DateFormatter {
    private Context appContext;

    private DateFormatterFactory(Context context) {
        this.appContext = context;
        initContext();
    }

    public static DateFormatterFactory getInstance(Context context) {
        return new DateFormatterFactory(context);
    }

    private void initContext() {
        super.context = this.appContext;
    }

}
