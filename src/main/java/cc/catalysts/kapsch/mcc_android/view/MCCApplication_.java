/*
 * Concrete application class that fills the bean fields from their providers and singletons and
 * exposes the running instance statically. onCreate records the instance, then assigns the
 * dependencies, and only then runs MCCApplication.onCreate, whose analytics and state registration
 * rely on those fields.
 */
package cc.catalysts.kapsch.mcc_android.view;

import cc.catalysts.kapsch.mcc_android.logic.settings.ContractRepositoryProvider;
import cc.catalysts.kapsch.mcc_android.logic.settings.CustomerRepositoryProvider;
import cc.catalysts.kapsch.mcc_android.logic.settings.PointOfSalesRepositoryProvider;
import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.logic.network.MockNetworkServiceSingleton;
import cc.catalysts.kapsch.mcc_android.logic.network.NetworkServiceSingleton;
import cc.catalysts.kapsch.mcc_android.util.ProgressIndicatorMainThread;

public final class MCCApplication_ extends MCCApplication {

    private static MCCApplication instance;

    public static MCCApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // getInstance returns null until this line has run.
        instance = this;
        // Must run before super.onCreate, because registerStateComponents adds the repositories,
        // which would otherwise still be null.
        initDependencies();
        super.onCreate();
    }

    private void initDependencies() {
        mockNetworkService = MockNetworkServiceSingleton.getInstance(this);

        pointOfSalesRepository = PointOfSalesRepositoryProvider.create(this);

        progressIndicator = ProgressIndicatorMainThread.getInstance(this);

        customerRepository = CustomerRepositoryProvider.create(this);

        settingsStore = SingletonSettingsStore.getInstance(this);

        networkService = NetworkServiceSingleton.getInstance(this);

        contractRepository = ContractRepositoryProvider.create(this);
    }

}
