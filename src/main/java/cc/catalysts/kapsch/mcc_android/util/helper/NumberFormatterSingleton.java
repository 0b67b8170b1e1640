/*
 * Keeps one process-wide NumberFormatter on the application context. It is created by the first
 * getInstance call and reused after that.
 */
package cc.catalysts.kapsch.mcc_android.util.helper;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NumberFormatterSingleton extends NumberFormatter {

   private static NumberFormatterSingleton instance;
   private Context appContext;

   private NumberFormatterSingleton(Context context) {
       this.appContext = context;
   }

   static public NumberFormatterSingleton getInstance(Context context) {
       if (instance == null) {
           // The view-change notifier is detached while the instance is built and restored
           // afterwards.
           OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
           instance = new NumberFormatterSingleton(context.getApplicationContext());
           instance.init();
           OnViewChangedNotifier.replaceNotifier(previousNotifier);
       }
       return instance;
   }

   private void init() {

       // formatNumber reads this inherited field, so init must run before the instance is
       // returned.
       context = appContext;
   }

}
