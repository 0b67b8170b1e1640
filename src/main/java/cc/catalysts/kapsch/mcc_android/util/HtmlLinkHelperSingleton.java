/*
 * Keeps one process-wide HtmlLinkHelper that is bound to the application context, so it does not
 * hold on to whichever activity asked for it first.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HtmlLinkHelperSingleton extends HtmlLinkHelper {

   private static HtmlLinkHelperSingleton instance;
   private Context appContext;

   private HtmlLinkHelperSingleton(Context context) {
       this.appContext = context;
   }

   static public HtmlLinkHelperSingleton getInstance(Context context) {
       if (instance == null) {
           OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
           instance = new HtmlLinkHelperSingleton(context.getApplicationContext());
           instance.init();
           OnViewChangedNotifier.replaceNotifier(previousNotifier);
       }
       return instance;
   }

   private void init() {

       // Copies the application context into the inherited field that the link methods read;
       // without this step getString would be called on null.
       context = appContext;
   }

}
