/*
 * Builds the single app-wide HelpDialogs by hand, keeping the application context. It writes
 * PasswordFieldsSingleton into the inherited passwordFields field and swaps the
 * OnViewChangedNotifier out during construction, restoring the previous notifier afterwards.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpDialogsSingleton extends HelpDialogs {
    private static HelpDialogsSingleton instance;
    private Context appContext;

    private HelpDialogsSingleton(Context context) {
        this.appContext = context;
    }

    public static HelpDialogsSingleton getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            instance = new HelpDialogsSingleton(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(old);
        }
        return instance;
    }

    private void initDependencies() {
        super.passwordFields = PasswordFieldsSingleton.getInstance(appContext);
    }

}
