/*
 * Creates a PointOfSalesCsvParser without the annotation framework, using the given context to
 * open the asset. Each call returns a new parser with its own cache.
 */
package cc.catalysts.kapsch.mcc_android.logic.settings;

import android.content.Context;

public final class PointOfSalesCsvParserProvider extends PointOfSalesCsvParser {
    private Context appContext;

    private PointOfSalesCsvParserProvider(Context appContext) {
        this.appContext = appContext;
        initContext();
    }

    public static PointOfSalesCsvParserProvider create(Context appContext) {
        return new PointOfSalesCsvParserProvider(appContext);
    }

    private void initContext() {
        this.context = appContext;
    }
}
