/*
 * Creates a MapLauncher by hand and writes the given context into the inherited context field that
 * injection would otherwise fill. Each getInstance call returns a new object.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;

public final class MapLauncherFactory extends MapLauncher {
    private Context appContext;

    private MapLauncherFactory(Context context) {
        this.appContext = context;
        initContext();
    }

    public static MapLauncherFactory getInstance(Context context) {
        return new MapLauncherFactory(context);
    }

    private void initContext() {
        super.context = this.appContext;
    }

}
