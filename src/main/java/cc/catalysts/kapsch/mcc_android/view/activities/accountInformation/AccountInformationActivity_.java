/*
 * Subclass that wires AccountInformationActivity for AndroidAnnotations. onCreate injects the
 * application and singletons, reads the "tabNumber" extra and restores stopTime before the
 * superclass runs. The subsequent setContentView fires the notifier, so onViewChanged binds the
 * views, attaches the drawer click handlers and only then calls initViews and init; init therefore
 * always sees bound views. The nested IntentBuilder starts this activity, for a result when the
 * context allows it.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.util.PasswordFieldsSingleton;
import cc.catalysts.kapsch.mcc_android.util.HelpDialogsSingleton;
import cc.catalysts.kapsch.mcc_android.util.ToastMessagesMainThread;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.kapsch.mcc_android.view.controls.AdvancedPagerTabStrip;
import cc.catalysts.kapsch.mcc_android.view.controls.AdvancedViewPager;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountInformationActivity_ extends AccountInformationActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity as its single listener; notifyViewChanged hands the activity to
     * onViewChanged once content is set.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the static current notifier so registerOnViewChangedListener inside init_ adds
        // this activity to its own notifier. The previous one is put back after super.onCreate so
        // later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Fields are injected before super.onCreate, so they are already set while the superclass
        // creation code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; the overridden setContentView triggers onViewChanged and
        // thus init, so the drawer and pager setup happen here.
        setContentView(R.layout.account_information_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        settingsStore = SingletonSettingsStore.getInstance(this);
        numberFormatter = NumberFormatterSingleton.getInstance(this);
        dialogManager = HelpDialogsSingleton.getInstance(this);
        passwordFields = PasswordFieldsSingleton.getInstance(this);
        // The declared ToastMessages field receives the main-thread variant.
        toastMessages = ToastMessagesMainThread.getInstance(this);
        // The extra is read first, then saved state. On first creation savedInstanceState is null
        // and stopTime keeps its default.
        loadTabNumberExtra();
        restoreState(savedInstanceState);
    }

    /**
     * Each setContentView overload notifies only after the content is in place, so views are
     * rebound whenever the content is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static AccountInformationActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new AccountInformationActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5 the platform does not call onBackPressed, so a first, non-repeated back
        // press is mapped to it here. The event still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids absent from the layout, so any of these fields may be
        // null.
        drawerView = (LinearLayout) hasViews.findViewById(R.id.drawer);
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) hasViews.findViewById(R.id.drawer_layout);
        progressBar = (ProgressBar) hasViews.findViewById(R.id.toolbarProgressBar);
        pagerTabStrip = (AdvancedPagerTabStrip) hasViews.findViewById(R.id.pagerTabStrip);
        viewPager = (AdvancedViewPager) hasViews.findViewById(R.id.viewPager);
        // Each drawer entry gets a handler only when its view exists; a layout without that entry
        // skips it.
        View view_textViewBalanceTopUp = hasViews.findViewById(R.id.textViewBalanceTopUp);
        if (view_textViewBalanceTopUp != null) {
            view_textViewBalanceTopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountInformationActivity_.this.onPaymentClicked();
                }
            });
        }
        View view_textViewLogout = hasViews.findViewById(R.id.textViewLogout);
        if (view_textViewLogout != null) {
            view_textViewLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountInformationActivity_.this.onLogoutClicked();
                }
            });
        }
        View view_textViewAccountInformation = hasViews.findViewById(R.id.textViewAccountInformation);
        if (view_textViewAccountInformation != null) {
            view_textViewAccountInformation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountInformationActivity_.this.onAccountInformationClicked();
                }
            });
        }
        View view_textViewHelp = hasViews.findViewById(R.id.textViewHelp);
        if (view_textViewHelp != null) {
            view_textViewHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountInformationActivity_.this.onHelpClicked();
                }
            });
        }
        View view_textViewGeneralInformation = hasViews.findViewById(R.id.textViewGeneralInformation);
        if (view_textViewGeneralInformation != null) {
            view_textViewGeneralInformation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountInformationActivity_.this.onGeneralInformationClicked();
                }
            });
        }
        View view_textViewPosFinder = hasViews.findViewById(R.id.textViewPosFinder);
        if (view_textViewPosFinder != null) {
            view_textViewPosFinder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountInformationActivity_.this.onPosFinderClicked();
                }
            });
        }
        View view_textViewContractList = hasViews.findViewById(R.id.textViewContractList);
        if (view_textViewContractList != null) {
            view_textViewContractList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountInformationActivity_.this.onContractListClicked();
                }
            });
        }
        // initViews runs before init, and init needs viewPager and pagerTabStrip, both assigned
        // above.
        initViews();
        init();
    }

    /**
     * tabNumber keeps its -1 default when there are no extras or the key is missing.
     */
    private void loadTabNumberExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("tabNumber")) {
                this.tabNumber = ((int) bundle.getInt("tabNumber"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extra so a newly set intent updates tabNumber.
        loadTabNumberExtra();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under "stopTime" and read back by restoreState in the next onCreate.
        savedInstanceState.putLong("stopTime", stopTime);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            stopTime = savedInstanceState.getLong("stopTime");
        }
    }

    public static class IntentBuilder extends ActivityIntentBuilder<AccountInformationActivity_.IntentBuilder> {

        private android.support.v4.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, AccountInformationActivity_.class);
        }

        /**
         * A set fragment receives the result itself. An Activity context starts for a result with
         * any stored options. Any other context, such as the application, cannot receive results,
         * so it starts normally and requestCode is dropped.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }
}
