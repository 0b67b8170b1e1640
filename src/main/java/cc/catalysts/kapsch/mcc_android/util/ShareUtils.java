package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;
import android.content.pm.PackageManager;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ShareUtils {

    @RootContext
    Context context;

    /**
     * The versionName of the installed package, or an empty string when it can't be read.
     */
    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
