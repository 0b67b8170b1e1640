/*
 * Builds a VrmListAdapter for a given Context without injection by assigning the inherited context
 * field; instances come only from create.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation.vrmlist;

import android.content.Context;

public final class VrmListAdapterFactory extends VrmListAdapter {

    private Context initialContext;

    private VrmListAdapterFactory(Context context) {
        this.initialContext = context;
        assignContext();
    }

    public static VrmListAdapterFactory create(Context context) {
        return new VrmListAdapterFactory(context);
    }

    private void assignContext() {
        this.context = this.initialContext;
    }

}
