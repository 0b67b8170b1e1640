/*
 * Extends HelpActivity to fill its fields, restore a saved stop time and bind the drawer views.
 * onCreate installs its own view-change notifier while init_ assigns the app-wide singletons and
 * reads stopTime, then sets the layout, which triggers onViewChanged. That callback binds the
 * drawer, toolbar and progress bar, wires each drawer entry to its click handler, and then calls
 * initViews and init. stopTime is written to the saved state and read back on recreation, and
 * IntentBuilder starts the screen from a context.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.help;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

public final class HelpActivity_
    extends HelpActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ attaches to this activity's notifier because it is
        // swapped in here; the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after init_ means onViewChanged, initViews and init see the injected
        // singletons and the restored stopTime.
        setContentView(R.layout.help_activity_layout);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        settingsStore = SingletonSettingsStore.getInstance(this);
        passwordFields = PasswordFieldsSingleton.getInstance(this);
        dialogManager = HelpDialogsSingleton.getInstance(this);
        numberFormatter = NumberFormatterSingleton.getInstance(this);
        // stopTime is restored before super.onCreate, so the parent's onCreate already sees the
        // saved value.
        restoreStopTime(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so the bindings and click handlers are
        // set again whenever the content is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose start methods launch this class rather than HelpActivity, so the
     * injection above takes place.
     */
    public static HelpActivity_.IntentBuilder intent(Context context) {
        return new HelpActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Before API level 5 the back key does not trigger onBackPressed by itself
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back as null, leaving these fields null.
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        drawerView = ((LinearLayout) hasViews.findViewById(R.id.drawer));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.toolbarProgressBar));
        // Each drawer entry gets a listener only if its id exists in the layout, so a missing
        // entry is skipped silently rather than failing.
        View view_balance_top_up = hasViews.findViewById(R.id.textViewBalanceTopUp);
        if (view_balance_top_up!= null) {
            view_balance_top_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpActivity_.this.onPaymentClicked();
                }
            }

            );
        }
        View view_pos_finder = hasViews.findViewById(R.id.textViewPosFinder);
        if (view_pos_finder!= null) {
            view_pos_finder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpActivity_.this.onPosFinderClicked();
                }
            }

            );
        }
        View view_help = hasViews.findViewById(R.id.textViewHelp);
        if (view_help!= null) {
            view_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpActivity_.this.onHelpClicked();
                }
            }

            );
        }
        View view_general_information = hasViews.findViewById(R.id.textViewGeneralInformation);
        if (view_general_information!= null) {
            view_general_information.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpActivity_.this.onGeneralInformationClicked();
                }
            }

            );
        }
        View view_account_information = hasViews.findViewById(R.id.textViewAccountInformation);
        if (view_account_information!= null) {
            view_account_information.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpActivity_.this.onAccountInformationClicked();
                }
            }

            );
        }
        View view_contract_list = hasViews.findViewById(R.id.textViewContractList);
        if (view_contract_list!= null) {
            view_contract_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpActivity_.this.onContractListClicked();
                }
            }

            );
        }
        View view_logout = hasViews.findViewById(R.id.textViewLogout);
        if (view_logout!= null) {
            view_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpActivity_.this.onLogoutClicked();
                }
            }

            );
        }
        // initViews runs before init, and both run after every field and listener above is bound.
        initViews();
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // stopTime is stored under "stopTime" so restoreStopTime can read it back when the
        // activity is recreated.
        savedInstanceState.putLong("stopTime", stopTime);
    }

    /**
     * On a first launch the bundle is null and stopTime keeps its field value; a bundle without
     * the key yields 0 from getLong.
     */
    private void restoreStopTime(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            stopTime = savedInstanceState.getLong("stopTime");
        }
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<HelpActivity_.IntentBuilder> {

        private Fragment fragment;

        /**
         * The Context constructor leaves fragment null, so startForResult picks its path from the
         * context type.
         */
        public IntentBuilder(Context context) {
            super(context, HelpActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // An activity context starts the screen for a result with lastOptions; any other
            // context uses plain startActivity, and requestCode is not used.
            if (fragment!= null) {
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
