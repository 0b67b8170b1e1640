/*
 * Subclass that puts PaymentActivity's annotations into effect and supplies an intent builder for
 * opening it. onCreate injects the app, helper singletons and the saved stop time, then sets the
 * layout. Each setContentView override fires onViewChanged, which looks up the drawer and toolbar
 * views and the two fragments, attaches the drawer click handlers, and finally calls initViews and
 * init. So init runs after the fragment lookups and after the content view is set. stopTime
 * survives recreation through the "stopTime" entry written in onSaveInstanceState.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.payment;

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

public final class PaymentActivity_
    extends PaymentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this activity's view listeners. It is installed only during injectBeans, so
     * listeners from other objects do not land on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in injectBeans goes to whichever notifier is current, so this
        // one is swapped in first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields and the restored stopTime are already
        // set during the parent's onCreate.
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the parent's onCreate. This call triggers onViewChanged and therefore init.
        setContentView(R.layout.payment_activity);
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        passwordFields = PasswordFieldsSingleton.getInstance(this);
        dialogManager = HelpDialogsSingleton.getInstance(this);
        settingsStore = SingletonSettingsStore.getInstance(this);
        numberFormatter = NumberFormatterSingleton.getInstance(this);
        restoreStopTime(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every form of setContentView notifies, so views are rebound whichever overload is used.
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
     * Entry point for opening this screen from a context, e.g. intent(context).start().
     */
    public static PaymentActivity_.IntentBuilder intent(Context context) {
        return new PaymentActivity_.IntentBuilder(context);
    }

    /**
     * Built from a support fragment, so startForResult delivers the result to that fragment.
     */
    public static PaymentActivity_.IntentBuilder intent(Fragment supportFragment) {
        return new PaymentActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Below API level 5, the back key is mapped to onBackPressed by hand on its first
                // press, and key repeats are ignored. Newer platforms do this themselves. The key
                // still goes to the parent handler in every case.
                if ((SdkVersionHelper.getSdkInt()< 5)
                    &&(event.getRepeatCount() == 0)) {
                    onBackPressed();
                }
                break;
        }
        return super .onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Inherited drawer and toolbar fields. A view missing from the layout leaves its field
        // null.
        drawerView = ((LinearLayout) hasViews.findViewById(R.id.drawer));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.toolbarProgressBar));
        // Fragments declared in the layout are looked up through the support fragment manager once
        // the content view exists.
        topUpFragment = ((TopUpFragment) findFragmentById(R.id.topUpFragment));
        contractBalanceFragment = ((ContractBalanceFragment) findFragmentById(R.id.contractBalanceFragment));
        {
            // Each drawer entry gets a listener only if its view is in the layout. The handlers
            // are inherited navigation methods.
            View view = hasViews.findViewById(R.id.textViewBalanceTopUp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PaymentActivity_.this.onPaymentClicked();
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
                        PaymentActivity_.this.onGeneralInformationClicked();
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
                        PaymentActivity_.this.onAccountInformationClicked();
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
                        PaymentActivity_.this.onHelpClicked();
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
                        PaymentActivity_.this.onLogoutClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewContractList);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PaymentActivity_.this.onContractListClicked();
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
                        PaymentActivity_.this.onPosFinderClicked();
                    }

                }
                );
            }
        }
        // init runs last, after all fields and listeners are bound and initViews has run.
        initViews();
        init();
    }

    private Fragment findFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity gets back the same stopTime through restoreStopTime.
        outState.putLong("stopTime", stopTime);
    }

    private void restoreStopTime(Bundle savedInstanceState) {
        // On a fresh start there is no bundle, and stopTime keeps its initial value. A bundle
        // without the key yields 0 from getLong.
        if (savedInstanceState!= null) {
            stopTime = savedInstanceState.getLong("stopTime");
        }
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<PaymentActivity_.IntentBuilder>
    {

        /**
         * Set only by the fragment constructor, and it decides how startForResult launches.
         */
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, PaymentActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Reads the fragment's activity, so the fragment must be attached when the builder is
            // made.
            super(fragment.getActivity(), PaymentActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // There are three cases. From a fragment, the result returns to that fragment. From an
            // activity, ActivityCompat passes lastOptions along. From any other context, the
            // activity is started plainly and requestCode is dropped, so no result comes back.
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
