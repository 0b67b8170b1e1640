/*
 * Creates a ContractListAdapter subclass bound to a given Context. The constructor stores the
 * context and copies it into the inherited context field at once, so getView can build rows
 * straight after create.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.contractList.adapter;

import android.content.Context;

public final class ContractListAdapterFactory extends ContractListAdapter {

    private Context rootContext;

    private ContractListAdapterFactory(Context context) {
        this.rootContext = context;
        initContext();
    }

    public static ContractListAdapterFactory create(Context context) {
        return new ContractListAdapterFactory(context);
    }

    private void initContext() {
        context = rootContext;
    }
}
