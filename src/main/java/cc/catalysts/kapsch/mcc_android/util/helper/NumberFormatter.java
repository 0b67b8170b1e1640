/*
 * Formats numbers in the current default locale, using either a pattern from a string resource or
 * one the caller passes in.
 */
package cc.catalysts.kapsch.mcc_android.util.helper;

import android.content.Context;

import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class NumberFormatter {
    @RootContext
    Context context;

    public String formatNumber(double number) {
        // Narrows the value to float first, so the resource pattern must accept a float argument.
        return String.format(LocaleProvider.getCurrentLocale(), context.getString(R.string.number_format), (float) number);
    }

    public static String formatWithPattern(double number, String pattern) {
        return String.format(LocaleProvider.getCurrentLocale(), pattern, number);
    }
}
