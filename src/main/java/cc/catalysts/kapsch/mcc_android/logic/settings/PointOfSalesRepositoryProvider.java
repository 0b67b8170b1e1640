/*
 * Creates a PointOfSalesRepository outside the annotation framework. Its store points at the
 * process-wide SingletonSettingsStore, the same store the other provider classes use.
 */
package cc.catalysts.kapsch.mcc_android.logic.settings;

import android.content.Context;

public final class PointOfSalesRepositoryProvider extends PointOfSalesRepository {
    private Context appContext;

    private PointOfSalesRepositoryProvider(Context appContext) {
        this.appContext = appContext;
        initRepository();
    }

    public static PointOfSalesRepositoryProvider create(Context appContext) {
        return new PointOfSalesRepositoryProvider(appContext);
    }

    private void initRepository() {
        this.store = SingletonSettingsStore.getInstance(appContext);
    }
}
