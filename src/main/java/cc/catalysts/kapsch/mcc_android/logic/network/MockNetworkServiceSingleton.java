/*
 * Provides one shared mock service created outside AndroidAnnotations injection. getInstance
 * builds it lazily on the first call and wires its dependencies by hand from the application and
 * singleton providers. Later calls return the same object and ignore their context argument.
 */
package cc.catalysts.kapsch.mcc_android.logic.network;

import android.content.Context;

import cc.catalysts.kapsch.mcc_android.logic.settings.PointOfSalesCsvParserProvider;
import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.util.ToastMessagesMainThread;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MockNetworkServiceSingleton extends MockNetworkService {

    private static MockNetworkServiceSingleton instance = null;
    private Context context;

    /**
     * Private, so instances come only through getInstance.
     */
    private MockNetworkServiceSingleton(Context context) {
        this.context = context;
    }

    public static MockNetworkServiceSingleton getInstance(Context context) {
        if (instance == null) {
            // Detaches the current view-change notifier while building and restores it afterwards,
            // so creating the service leaves the caller's notifier state as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context so the singleton does not keep the caller's possibly
            // short-lived context.
            instance = new MockNetworkServiceSingleton(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);

        }
        return instance;
    }

    /**
     * Fills the fields the parent class expects to be injected; this must run before the instance
     * is handed out.
     */
    private void initDependencies() {
        application = MCCApplication_.getInstance();
        pointOfSalesCsvParser = PointOfSalesCsvParserProvider.create(context);
        userDetailsStore = SingletonSettingsStore.getInstance(context);
        toastMessages = ToastMessagesMainThread.getInstance(context);
    }
}
