/*
 * Screen that hosts the balance and top-up fragments and connects them, so that a change reported
 * by the top-up fragment reloads the balance.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.payment;

import cc.catalysts.kapsch.mcc_android.view.activities.NavigationDrawerActivity;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

/**
 * Activity containing balance and top up information.
 */
@EActivity(R.layout.payment_activity)
public class PaymentActivity extends NavigationDrawerActivity {

    @FragmentById(R.id.contractBalanceFragment) ContractBalanceFragment contractBalanceFragment;
    @FragmentById(R.id.topUpFragment) TopUpFragment topUpFragment;

    @AfterViews
    public void init(){
        // Records a screen view under the name "Payment".
        app.trackScreen("Payment");

        // Routed through onRefreshClick, so refreshes triggered by a top-up change obey the same
        // throttle as the button.
        topUpFragment.addListener(new TopUpFragment.ChangeListener() {
            @Override
            public void onChanged() {
                contractBalanceFragment.onRefreshClick();
            }
        });
        topUpFragment.init();
        contractBalanceFragment.init();
    }
}
