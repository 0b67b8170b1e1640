/*
 * Lazily creates one process-wide AuthInterceptor by hand instead of through annotation injection,
 * and fills its customer repository itself. getInstance sets the current view-change notifier to
 * null while building the instance, then restores the previous one. Later calls return the same
 * object.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.auth;

import android.content.Context;

import cc.catalysts.kapsch.mcc_android.logic.settings.CustomerRepositoryProvider;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppAuthInterceptor extends AuthInterceptor {
    private static AppAuthInterceptor instance;

    private Context appContext;

    private AppAuthInterceptor(Context context) {
        appContext = context;
    }

    public static AppAuthInterceptor getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context rather than the caller's context, so a short-lived
            // context passed in is not kept.
            instance = new AppAuthInterceptor(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initDependencies() {
        customerRepository = CustomerRepositoryProvider.create(appContext);
    }

}
