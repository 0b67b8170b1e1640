/*
 * Creates a CustomerRepository outside the annotation framework. Its store is bound to the single
 * shared SingletonSettingsStore, so every instance reads and writes the same settings.
 */
package cc.catalysts.kapsch.mcc_android.logic.settings;

import android.content.Context;

public final class CustomerRepositoryProvider extends CustomerRepository {
    private Context appContext;

    private CustomerRepositoryProvider(Context appContext) {
        this.appContext = appContext;
        initRepository();
    }

    public static CustomerRepositoryProvider create(Context appContext) {
        return new CustomerRepositoryProvider(appContext);
    }

    private void initRepository() {
        this.store = SingletonSettingsStore.getInstance(appContext);
    }
}
