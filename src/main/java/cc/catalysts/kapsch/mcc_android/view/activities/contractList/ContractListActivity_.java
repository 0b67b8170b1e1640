/*
 * Carries out the annotations of ContractListActivity at run time. onCreate fills the inherited
 * fields, the intent extras and stopTime before the superclass runs. setContentView then inflates
 * the layout and notifies viewChangedNotifier_, whose onViewChanged binds the drawer, toolbar,
 * progress bar and fragment, wires the drawer entries, and calls initViews() and init(). The
 * extras are read again whenever setIntent replaces the intent. ContractListIntentBuilder builds
 * the Intent that starts this class.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.contractList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public final class ContractListActivity_
    extends ContractListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Installed as the current notifier only while onCreate injects dependencies, so this activity
     * is the listener registered on it; every setContentView overload then fires onViewChanged
     * through it.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Callers chain extras such as setCalledByLogin on the returned builder before starting it.
     */
    public static ContractListActivity_.ContractListIntentBuilder createIntentBuilder(Context context) {
        return new ContractListActivity_.ContractListIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround injectDependencies, because registerOnViewChangedListener adds
        // this activity to whichever notifier is current; the notifier active before is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Fields, extras and stopTime are set before super.onCreate, so they are already in place
        // when the superclass onCreate runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers notifyViewChanged, so view binding and init() run at the end of
        // onCreate.
        setContentView(R.layout.contract_list_activity_layout);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        passwordFields = PasswordFieldsSingleton.getInstance(this);
        settingsStore = SingletonSettingsStore.getInstance(this);
        numberFormatter = NumberFormatterSingleton.getInstance(this);
        dialogManager = HelpDialogsSingleton.getInstance(this);
        loadExtras();
        restoreState(savedInstanceState);
    }

    /**
     * Each overload notifies only after the layout is attached, so onViewChanged can find the
     * views; replacing the content again rebinds everything and reruns init().
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Old platforms do not call onBackPressed() for the back key themselves
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            // Fires only on the first key-down of a press, since repeat count must be 0; the key
            // still reaches super.onKeyDown afterwards.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // onBackPressed reads drawerLayout and drawerView, so they must be bound here before any
        // back press reaches it.
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        drawerView = ((LinearLayout) hasViews.findViewById(R.id.drawer));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.toolbarProgressBar));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        contractListFragment = ((ContractListFragment) findFragmentById(R.id.contractListFragment));
        {
            // Each drawer entry gets its handler only when the layout contains it; a missing view
            // is skipped instead of failing.
            View view = hasViews.findViewById(R.id.textViewContractList);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onContractListClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewBalanceTopUp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onPaymentClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewHelp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onHelpClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewPosFinder);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onPosFinderClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewAccountInformation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onAccountInformationClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewGeneralInformation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onGeneralInformationClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewLogout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onLogoutClicked();
                    }

                }
                );
            }
        }
        // Both calls come last, once every field above is bound; initViews() runs before init().
        initViews();
        init();
    }

    private Fragment findFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * A field is overwritten only when its key is present; otherwise calledByLogin keeps false and
     * closeOnExit keeps its current value. Example: an intent from setCalledByLogin(true) alone
     * leaves closeOnExit false, so back uses the default handling.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("calledByLogin")) {
                calledByLogin = extras_.getBoolean("calledByLogin");
            }
            if (extras_.containsKey("closeOnExitExtra")) {
                closeOnExit = extras_.getBoolean("closeOnExitExtra");
            }
        }
    }

    /**
     * Reloading after a new intent keeps closeOnExit and calledByLogin in step with it.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // stopTime is inherited; it is written under the key "stopTime" that restoreState reads
        // during the next onCreate.
        savedInstanceState.putLong("stopTime", stopTime);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            stopTime = savedInstanceState.getLong("stopTime");
        }
    }

    public static class ContractListIntentBuilder
        extends ActivityIntentBuilder<ContractListActivity_.ContractListIntentBuilder>
    {

        private Fragment fragmentSupport_;

        public ContractListIntentBuilder(Context context) {
            super(context, ContractListActivity_.class);
        }

        /**
         * Uses the same "calledByLogin" key that loadExtras reads.
         */
        public ContractListActivity_.ContractListIntentBuilder setCalledByLogin(boolean calledByLogin) {
            return super.extra("calledByLogin", calledByLogin);
        }

        @Override
        public void startForResult(int requestCode) {
            // A set fragment receives the result; an Activity context goes through ActivityCompat
            // with lastOptions; any other context falls back to startActivity, which drops
            // requestCode, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context),intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
