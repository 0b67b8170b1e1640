/*
 * Supplies one shared JsonSerializer per process. The first getInstance call creates it, and later
 * calls return that same object whatever context they pass.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JsonSerializerSingleton extends JsonSerializer {

   private static JsonSerializerSingleton instance;
   private Context appContext;

   private JsonSerializerSingleton(Context context) {
       this.appContext = context;
   }

   static public JsonSerializerSingleton getInstance(Context context) {
       if (instance == null) {
           // The view-change notifier is set aside during construction and then restored, so the
           // caller's notifier is left as it was.
           OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
           instance = new JsonSerializerSingleton(context.getApplicationContext());
           instance.init();
           OnViewChangedNotifier.replaceNotifier(previousNotifier);
       }
       return instance;
   }

   private void init() {

   }

}
