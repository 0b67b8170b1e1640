/*
 * Base for screens with a side navigation drawer whose entries start other activities, plus logout
 * and an inactivity check. BaseActivity calls setupNavigation after views are bound. For a
 * logged-in customer it shows the menu icon and the drawer toggle; otherwise it locks the drawer
 * closed and makes the toolbar navigation finish the activity. onPause records the time, and
 * onResume logs out when the pause lasted longer than the configured number of days. Logout clears
 * the stored state and starts the login screen as a new task.
 */
package cc.catalysts.kapsch.mcc_android.view.activities;

import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.catalysts.kapsch.mcc_android.logic.settings.SettingsStore;
import cc.catalysts.kapsch.mcc_android.view.activities.accountInformation.AccountInformationActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.contractList.ContractListActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.generalInformation.GeneralInformationActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.help.HelpActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.login.LoginActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.payment.PaymentActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.posFinder.PosFinderMapActivity_;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.Date;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class NavigationDrawerActivity extends BaseActivity {

    @Bean
    protected SettingsStore settingsStore;
    private ActionBarDrawerToggle drawerToggle;

    @ViewById(R.id.drawer_layout)
    protected DrawerLayout drawerLayout;

    @ViewById(R.id.drawer)
    protected LinearLayout drawerView;

    /**
     * Epoch milliseconds of the last pause, or 0 when no check is pending. It is kept in the
     * instance state so the check also works after recreation.
     */
    @InstanceState
    protected long stopTime;

    @Override
    protected void setupNavigation() {
        // Login state is checked only once, during view setup. A change later does not switch this
        // instance between drawer and back navigation.
        if (!app.getCustomerRepository().isLoggedIn()) {
            // do not show drawer if not logged in
            setupBackNavigation();
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_menu);

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open,
                    R.string.drawer_close) {

                public void onDrawerOpened(View view) {
                    super.onDrawerOpened(view);
                }

                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }

                // On every slide the drawer is moved above the other children and laid out again.
                // Scrim color 0 is transparent, so the content behind is not dimmed.
                @Override
                public void onDrawerSlide(final View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                    drawerLayout.bringChildToFront(drawerView);
                    drawerLayout.requestLayout();
                    drawerLayout.setScrimColor(0);
                }
            };

            drawerLayout.setDrawerListener(drawerToggle);
        }
    }

    private void setupBackNavigation() {
        // Locked closed, so the drawer cannot be swiped open while logged out.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onPause() {
        stopTime = new Date().getTime();
        super.onPause();
    }

    @Override
    public void onResume() {
        // A stopTime of 0 means no pause has been recorded, so the check is skipped. The value is
        // reset only when the check runs.
        if (stopTime != 0 && app.getCustomerRepository().isLoggedIn()) {
            long currentTime = new Date().getTime();
            // The 24L makes the product long, so a large day count cannot overflow int. With a
            // resource value of 1 the limit is 1*24*60*60*1000 = 86,400,000 ms. A pause of
            // 90,000,000 ms exceeds it and logs out; a pause of exactly 86,400,000 ms does not.
            long acceptableStopTime = getResources().getInteger(R.integer.automatic_logout_time_in_days) * 24L * 60 * 60 * 1000; // ms

            long timeSpentWhileAppIsOffscreen = currentTime - stopTime;
            stopTime = 0;

            if (acceptableStopTime < timeSpentWhileAppIsOffscreen) {
                // Logout finishes this activity, and super.onResume is still called afterwards.
                onLogoutClicked();
            }
        }

        super.onResume();
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
        } else {
            super.onBackPressed();
        }
    }

    @Click(R.id.account_information)
    public void onAccountInformationClicked() {
        AccountInformationActivity_.createIntentBuilder(this).start();
    }

    @Click(R.id.general_information)
    public void onGeneralInformationClicked() {
        GeneralInformationActivity_.intentBuilder(this).start();
    }

    @Click(R.id.contract_list)
    public void onContractListClicked() {
        ContractListActivity_.createIntentBuilder(this).start();
    }

    @Click(R.id.payment)
    public void onPaymentClicked() {
        // Payment needs an active contract; without one a long toast is shown instead of starting
        // the screen.
        if (app.getContractRepository().getActiveContract() != null) {
            PaymentActivity_.intent(this).start();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.chose_a_contract), Toast.LENGTH_LONG).show();
        }
    }

    @Click(R.id.pos_finder)
    public void onPosFinderClicked() {
        PosFinderMapActivity_.intentFor(this).start();
    }

    @Click(R.id.help)
    public void onHelpClicked() {
        HelpActivity_.intent(this).start();
    }


    @Click(R.id.logout)
    public void onLogoutClicked() {
        // The current remember-me setting is written back while the other login state is cleared.
        setLoginState(settingsStore.isRememberMe());

        // Build the relaunch intent, making sure to start login in a new task and clearing the back stack
        LoginActivity_.LoginActivityIntentBuilder intentBuilder = LoginActivity_.getIntentBuilder(this);
        // FLAG_ACTIVITY_CLEAR_TASK exists only from Honeycomb on and empties the whole task. Older
        // versions get only CLEAR_TOP and NEW_TASK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intentBuilder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intentBuilder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intentBuilder.start();
        finish();
    }

    /**
     * Remember-me is written first, then the contract repository, the customer repository and the
     * stored session are cleared in that order.
     */
    public void setLoginState(boolean rememberMe){
        settingsStore.setRememberMe(rememberMe);
        app.getContractRepository().clear();
        app.getCustomerRepository().clear();
        settingsStore.clearSession();
    }
}
