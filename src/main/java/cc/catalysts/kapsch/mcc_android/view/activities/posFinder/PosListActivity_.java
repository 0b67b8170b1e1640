/*
 * Concrete activity that puts the annotations on PosListActivity into effect. It injects the
 * shared helpers, binds the drawer views and the list fragment, wires the drawer entries to the
 * base-class handlers, and keeps the stop time across recreation. onCreate installs its own
 * view-change notifier while dependencies are injected. Setting the layout then fires
 * onViewChanged, which binds everything and calls showPosList last, so the fragment is bound
 * before the selected cluster is handed to it. It overrides no menu or threading methods.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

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

public final class PosListActivity_
    extends PosListActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Receives this activity's view-changed registration and fires once the layout is in place.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier scopes the registration to this instance; the previous notifier is
        // back in place before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectDependencies(savedInstanceState) ;
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call starts the binding chain that ends in showPosList.
        setContentView(R.layout.pos_list_activity_layout);
    }

    /**
     * Helpers are assigned before the base onCreate. Unlike the map screen, no toast helper is
     * injected here.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        passwordFields = PasswordFieldsSingleton.getInstance(this);
        settingsStore = SingletonSettingsStore.getInstance(this);
        dialogManager = HelpDialogsSingleton.getInstance(this);
        numberFormatter = NumberFormatterSingleton.getInstance(this);
        restoreSavedState(savedInstanceState) ;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every content change keeps bound fields in step with the layout actually
        // shown.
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

    /**
     * Used by the map screen's info-window click when a cluster is selected.
     */
    public static PosListActivity_.PosListIntentBuilder intentFor(Context context) {
        return new PosListActivity_.PosListIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Below SDK level 5, a first back press without repeat calls onBackPressed itself,
                // and the key then also reaches the base class.
                if (SdkVersionHelper.getSdkInt()<5&&keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    onBackPressed();
                }
                result = super.onKeyDown(keyCode, event);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null if the layout lacks the id; the drawer items below are
        // checked before listeners are attached.
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.toolbarProgressBar));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        drawerView = ((LinearLayout) hasViews.findViewById(R.id.drawer));
        // The list fragment comes from the support fragment manager and must already be inflated
        // from the layout set in onCreate.
        posListFragment = ((PosListFragment) findFragmentById(R.id.posListFragment));
        {
            View view = hasViews.findViewById(R.id.textViewLogout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PosListActivity_.this.onLogoutClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewContractList);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PosListActivity_.this.onContractListClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewGeneralInformation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PosListActivity_.this.onGeneralInformationClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewPosFinder);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PosListActivity_.this.onPosFinderClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewHelp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PosListActivity_.this.onHelpClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewAccountInformation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PosListActivity_.this.onAccountInformationClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewBalanceTopUp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PosListActivity_.this.onPaymentClicked();
                    }
                });
            }
        }
        // showPosList runs last because it needs posListFragment and the base views bound above.
        initViews();
        showPosList();
    }

    private Fragment findFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the stop time is saved; this screen has no state of its own to keep.
        outState.putLong("stopTime", stopTime);
    }

    private void restoreSavedState(Bundle savedInstanceState) {
        // A missing key reads as 0.
        if (savedInstanceState!= null) {
            stopTime = savedInstanceState.getLong("stopTime");
        }
    }

    /**
     * Builds intents aimed at this concrete list activity.
     */
    public static class PosListIntentBuilder
        extends ActivityIntentBuilder<PosListActivity_.PosListIntentBuilder>
    {

        private Fragment fragment;

        public PosListIntentBuilder(Context context) {
            super(context, PosListActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Uses the fragment if one is set, otherwise an Activity context with the options; any
            // other context starts the screen plainly and ignores the request code.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
