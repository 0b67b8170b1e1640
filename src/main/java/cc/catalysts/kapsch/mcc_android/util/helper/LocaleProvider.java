/*
 * Returns the JVM default locale through one static call.
 */
package cc.catalysts.kapsch.mcc_android.util.helper;

import java.util.Locale;

public class LocaleProvider {

    public static Locale getCurrentLocale() {
        return Locale.getDefault();
    }
}
