/*
 * Builds a new list adapter on each getInstance call and stores the given context in the adapter's
 * context field before the adapter is used.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder.adapter;

import android.content.Context;

public final class PosListAdapter_
    extends PosListAdapter
{

    private Context appContext_;

    private PosListAdapter_(Context context) {
        appContext_ = context;
        init();
    }

    public static PosListAdapter_ getInstance(Context context) {
        return new PosListAdapter_(context);
    }

    private void init() {
        context = appContext_;
    }

}
