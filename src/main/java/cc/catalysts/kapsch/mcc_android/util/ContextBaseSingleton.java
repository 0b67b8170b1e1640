package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContextBaseSingleton extends PasswordFields {

   private static ContextBaseSingleton instance;
   private Context appContext;

   private ContextBaseSingleton(Context context) {
       this.appContext = context;
   }

   static public ContextBaseSingleton getInstance(Context context) {
       if (instance == null) {
           OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
           instance = new ContextBaseSingleton(context.getApplicationContext());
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
