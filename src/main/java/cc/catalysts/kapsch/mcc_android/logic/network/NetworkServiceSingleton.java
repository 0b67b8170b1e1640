package cc.catalysts.kapsch.mcc_android.logic.network;

import android.content.Context;

import cc.catalysts.kapsch.mcc_android.logic.network.auth.AppAuthInterceptor;
import cc.catalysts.kapsch.mcc_android.util.JsonSerializerSingleton;
import cc.catalysts.kapsch.mcc_android.util.ToastMessagesMainThread;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton NetworkService whose dependencies are wired by hand instead of by injection.
 *
 * This implementation deliberately uses the application level context to avoid UI components leakage.
 */
public final class NetworkServiceSingleton extends NetworkServiceImpl {

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static NetworkServiceSingleton instance = null;
    private Context appContext = null;

    /**
     * @param context Application context (not UI level)
     */
    private NetworkServiceSingleton(Context context) {
        this.appContext = context;
    }

    /**
     * Gets the singleton instance.
     */
    public static NetworkServiceSingleton getInstance(Context context) {
        if (instance == null) {
            // The current notifier is detached while wiring and put back afterwards. This keeps
            // objects created during initialize from attaching to a view that is being built.
            OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is kept, so a passed Activity is never retained.
            instance = new NetworkServiceSingleton(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(notifier);
        }
        return instance;
    }

    // wires the dependencies by hand, then configures the rest client
    private void initialize() {
        // Every field that configure reads must be assigned before configure runs at the end.
        app = MCCApplication_.getInstance();
        requestInterceptor = AppAuthInterceptor.getInstance(appContext);
        jsonParser = JsonSerializerSingleton.getInstance(appContext);
        errorNotifier = ToastMessagesMainThread.getInstance(appContext);
        restApi = new RestClientImpl(appContext);
        context = appContext;
        configure();
    }
}
