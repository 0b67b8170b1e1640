/*
 * Extends the point-of-sale detail screen. Creation fills the helper fields from singletons,
 * restores the saved stop time and then sets the layout. Every setContentView variant fires the
 * view notifier, so onViewChanged binds the toolbar, the drawer, the detail fragment and the
 * drawer menu entries. onViewChanged ends with initViews and then initPosDetail, so the detail
 * fragment is looked up before the selected unit is handed to it. The stop time is written to and
 * read from the saved-state bundle under one key. Static intent methods return a builder that
 * starts this screen from a Context or a support Fragment.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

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
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.util.PasswordFieldsSingleton;
import cc.catalysts.kapsch.mcc_android.util.HelpDialogsSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PosDetailActivity_
    extends PosDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration from injectBeans and fires onViewChanged each time a content view
     * is set.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping first makes the registration in injectBeans go to this activity's notifier
        // rather than whichever one was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, but the setContentView overrides call this
        // class's own notifier directly, so binding still happens, and only after the base
        // onCreate has finished.
        setContentView(R.layout.pos_detail_activity_layout);
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        this.settingsStore = SingletonSettingsStore.getInstance(this);
        this.numberFormatter = NumberFormatterSingleton.getInstance(this);
        this.passwordFields = PasswordFieldsSingleton.getInstance(this);
        this.dialogManager = HelpDialogsSingleton.getInstance(this);
        // Runs before super.onCreate, so the restored value is already in place while the base
        // class sets itself up.
        restoreStopTime(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content-view change reruns onViewChanged in full, rebinding all fields and click
        // listeners.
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
     * Returns a fresh builder tied to a Context; startForResult then chooses how to launch based
     * on what that context is.
     */
    public static PosDetailActivity_.PosDetailIntentBuilder intent(Context context) {
        return new PosDetailActivity_.PosDetailIntentBuilder(context);
    }

    /**
     * The fragment is kept by the builder so a later startForResult delivers the result to that
     * fragment.
     */
    public static PosDetailActivity_.PosDetailIntentBuilder intent(Fragment fragment) {
        return new PosDetailActivity_.PosDetailIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is only dispatched automatically from API level 5 on
        if (SdkVersionHelper.getSdkInt()< 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Only the first key-down event counts, so holding the key does not call
                    // onBackPressed again for each repeat.
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        // The event is still passed on after onBackPressed, at every SDK level.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.toolbarProgressBar));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        drawerView = ((LinearLayout) hasViews.findViewById(R.id.drawer));
        // The fragment comes from the support fragment manager, not the view tree; it is looked up
        // after the layout is set, so a fragment declared in that layout can be found.
        detailFragment = ((PosDetailFragment) findFragmentById(R.id.posDetailFragment));
        View view_textViewContractList = hasViews.findViewById(R.id.textViewContractList);
        // Each drawer entry is optional: an id missing from the layout just gets no click handler.
        if (view_textViewContractList!= null) {
            view_textViewContractList.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosDetailActivity_.this.onContractListClicked();
                }

            }
            );
        }
        View view_textViewPosFinder = hasViews.findViewById(R.id.textViewPosFinder);
        if (view_textViewPosFinder!= null) {
            view_textViewPosFinder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosDetailActivity_.this.onPosFinderClicked();
                }

            }
            );
        }
        View view_textViewGeneralInformation = hasViews.findViewById(R.id.textViewGeneralInformation);
        if (view_textViewGeneralInformation!= null) {
            view_textViewGeneralInformation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosDetailActivity_.this.onGeneralInformationClicked();
                }

            }
            );
        }
        View view_textViewAccountInformation = hasViews.findViewById(R.id.textViewAccountInformation);
        if (view_textViewAccountInformation!= null) {
            view_textViewAccountInformation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosDetailActivity_.this.onAccountInformationClicked();
                }

            }
            );
        }
        View view_textViewBalanceTopUp = hasViews.findViewById(R.id.textViewBalanceTopUp);
        if (view_textViewBalanceTopUp!= null) {
            view_textViewBalanceTopUp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosDetailActivity_.this.onPaymentClicked();
                }

            }
            );
        }
        View view_textViewLogout = hasViews.findViewById(R.id.textViewLogout);
        if (view_textViewLogout!= null) {
            view_textViewLogout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosDetailActivity_.this.onLogoutClicked();
                }

            }
            );
        }
        View view_textViewHelp = hasViews.findViewById(R.id.textViewHelp);
        if (view_textViewHelp!= null) {
            view_textViewHelp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosDetailActivity_.this.onHelpClicked();
                }

            }
            );
        }
        // initPosDetail runs last, after detailFragment is assigned above, because it calls
        // setUnit on that field.
        initViews();
        initPosDetail();
    }

    private Fragment findFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key restoreStopTime reads, so the two keys must change together.
        outState.putLong("stopTime", stopTime);
    }

    private void restoreStopTime(Bundle savedInstanceState) {
        // On a fresh start there is no bundle, so stopTime keeps its field default.
        if (savedInstanceState != null) {
            stopTime = savedInstanceState.getLong("stopTime");
        }
    }

    /**
     * Builds the launch intent for PosDetailActivity_; the intent and lastOptions fields used
     * below come from ActivityIntentBuilder.
     */
    public static class PosDetailIntentBuilder
        extends ActivityIntentBuilder<PosDetailActivity_.PosDetailIntentBuilder>
    {

        private Fragment fragmentSupport_;

        public PosDetailIntentBuilder(Context context) {
            super(context, PosDetailActivity_.class);
        }

        public PosDetailIntentBuilder(Fragment fragment) {
            // The context is the fragment's host activity as it is when the builder is made.
            super(fragment.getActivity(), PosDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The result goes to the stored fragment first, then to an activity context. Otherwise
            // the screen is started plainly, requestCode is unused and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity)(context));
                    // ActivityCompat passes along any launch options set on the builder.
                    android.support.v4.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                }else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
