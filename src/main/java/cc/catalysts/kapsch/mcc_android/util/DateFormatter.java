package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;

import cc.catalysts.kapsch.mcc_android.util.helper.LocaleProvider;

import java.text.DateFormat;
import java.util.Date;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Formats dates for the screens in the current locale. A null date gives null.
 */
@EBean
public class DateFormatter {

    @RootContext
    Context context;

    /**
     * Date and time, for example "Mar 5, 2024 2:30 PM".
     */
    public String format(Date date) {
        return date == null ? null : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, LocaleProvider.getCurrentLocale()).format(date);
    }

    /**
     * Date only, for example "Mar 5, 2024".
     */
    public String formatDate(Date date) {
        return date == null ? null : DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleProvider.getCurrentLocale()).format(date);
    }
}
