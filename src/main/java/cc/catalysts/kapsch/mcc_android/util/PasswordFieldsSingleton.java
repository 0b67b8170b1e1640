/*
 * Lazily builds one shared PasswordFields object bound to the application context, then fills its
 * inherited toast-message and context fields in init. Callers from any component get the same
 * object from getInstance.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PasswordFieldsSingleton extends PasswordFields {

   private static PasswordFieldsSingleton instance;
   private Context appContext;

   private PasswordFieldsSingleton(Context context) {
       this.appContext = context;
   }

   static public PasswordFieldsSingleton getInstance(Context context) {
       if (instance == null) {
           // The current view-change notifier is swapped for null while the instance is built and
           // initialized, then put back. This way construction runs with no notifier installed and
           // the caller's notifier survives.
           OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
           instance = new PasswordFieldsSingleton(context.getApplicationContext());
           instance.init();
           OnViewChangedNotifier.replaceNotifier(previousNotifier);
       }
       return instance;
   }

   private void init() {

       toastMessages = ToastMessagesMainThread.getInstance(appContext);
       context = appContext;
   }

}
