/*
 * Row view that shows one VRM string in the TextView of the balance_vrm_list_item layout. vrmText
 * is bound by a subclass after inflation, so setVrm needs that binding to have happened.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation.vrmlist;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.balance_vrm_list_item)
public class VrmListItem extends LinearLayout {

    @ViewById(R.id.textViewVRM)
    TextView vrmText;

    public VrmListItem(Context context) {
        super(context);
    }

    public void setVrm(String vrm) {
        this.vrmText.setText(vrm);
    }
}
