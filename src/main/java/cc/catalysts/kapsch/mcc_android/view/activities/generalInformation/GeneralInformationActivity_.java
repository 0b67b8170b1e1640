/*
 * Runs GeneralInformationActivity with its fields wired up. onCreate injects the application and
 * the shared helpers and restores saved state before the superclass onCreate, then sets the
 * layout. Each setContentView call fires the notifier, whose listener onViewChanged binds the
 * toolbar and drawer views, attaches the drawer menu click handlers and then calls initViews and
 * init, so init runs only after the views exist. stopTime survives recreation through the instance
 * state bundle. IntentBuilder starts this screen from a context or a fragment.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.generalInformation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.util.PasswordFieldsSingleton;
import cc.catalysts.kapsch.mcc_android.util.HelpDialogsSingleton;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeneralInformationActivity_ extends GeneralInformationActivity implements HasViews, OnViewChangedListener {
    /**
     * Per-activity notifier: onViewChanged is registered on it during onCreate and runs on every
     * setContentView.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier the current one lets registerOnViewChangedListener inside
        // initInjections attach to it; the previous notifier is put back before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // Injection comes before super.onCreate, so fields such as app and settingsStore are
        // already assigned when the superclass onCreate runs.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, and through it init, once every injected
        // field is in place.
        setContentView(R.layout.general_information_activity_layout);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = MCCApplication_.getInstance();
        this.passwordFields = PasswordFieldsSingleton.getInstance(this);
        this.settingsStore = SingletonSettingsStore.getInstance(this);
        this.dialogManager = HelpDialogsSingleton.getInstance(this);
        this.numberFormatter = NumberFormatterSingleton.getInstance(this);
        // Only stopTime is restored; on a fresh start the bundle is null and the field keeps its
        // default.
        restoreState(savedInstanceState);
    }

    /**
     * Every setContentView overload notifies, so views are rebound whichever form is used.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public static GeneralInformationActivity_.IntentBuilder intentBuilder(Context context) {
        return new GeneralInformationActivity_.IntentBuilder(context);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the first back key press (repeat count 0) is routed to onBackPressed;
        // the event is still passed on to super.onKeyDown afterwards.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasViews) {
        this.toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        this.drawerView = (LinearLayout) hasViews.findViewById(R.id.drawer);
        this.progressBar = (ProgressBar) hasViews.findViewById(R.id.toolbarProgressBar);
        this.drawerLayout = (DrawerLayout) hasViews.findViewById(R.id.drawer_layout);
        // Each drawer entry is optional: if its view is missing from the layout, no listener is
        // attached and nothing fails.
        View view_help = hasViews.findViewById(R.id.textViewHelp);
        if(view_help != null) {
            view_help.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GeneralInformationActivity_.this.onHelpClicked();
                }
            });
        }

        View view_contract_list = hasViews.findViewById(R.id.textViewContractList);
        if(view_contract_list != null) {
            view_contract_list.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GeneralInformationActivity_.this.onContractListClicked();
                }
            });
        }

        View view_general_information = hasViews.findViewById(R.id.textViewGeneralInformation);
        if(view_general_information!= null) {
            view_general_information.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GeneralInformationActivity_.this.onGeneralInformationClicked();
                }
            });
        }

        View view_logout = hasViews.findViewById(R.id.textViewLogout);
        if(view_logout != null) {
            view_logout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GeneralInformationActivity_.this.onLogoutClicked();
                }
            });
        }

        View view_balance_top_up = hasViews.findViewById(R.id.textViewBalanceTopUp);
        if(view_balance_top_up != null) {
            view_balance_top_up.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GeneralInformationActivity_.this.onPaymentClicked();
                }
            });
        }

        View view_account_information = hasViews.findViewById(R.id.textViewAccountInformation);
        if(view_account_information != null) {
            view_account_information.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GeneralInformationActivity_.this.onAccountInformationClicked();
                }
            });
        }

        View view_pos_finder = hasViews.findViewById(R.id.textViewPosFinder);
        if(view_pos_finder != null) {
            view_pos_finder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GeneralInformationActivity_.this.onPosFinderClicked();
                }
            });
        }

        // initViews runs before init, and both run only after all view fields above are assigned.
        this.initViews();
        this.init();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the key "stopTime", which restoreState reads back, so the two keys must stay
        // the same.
        savedInstanceState.putLong("stopTime", this.stopTime);
    }

    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            this.stopTime = savedInstanceState.getLong("stopTime");
        }

    }

    /**
     * Builds intents for this activity; startForResult picks how to launch based on what the
     * builder was given.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<GeneralInformationActivity_.IntentBuilder> {
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, GeneralInformationActivity_.class);
        }

        /**
         * A fragment is used first, then an Activity context with the request code and any
         * options. A plain context can't receive results, so the activity is started normally and
         * requestCode is dropped.
         */
        public void startForResult(int requestCode) {
            if(this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode);
            } else if(this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent);
            }

        }
    }
}
