/*
 * Concrete activity that puts the annotations on PosFinderMapActivity into effect. It injects the
 * shared helpers, binds the views, fragment and menu item, attaches the drawer click handlers,
 * saves and restores state, and runs the background and UI-thread methods on their threads.
 * Setting the content view notifies onViewChanged, which binds everything and then calls init, so
 * init always sees bound views. loadUnitsIfStale and fetchUnits hand their work to a background
 * executor, and showUnitsOnMap posts its work to the main looper. A nested intent builder starts
 * this screen.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.util.PasswordFieldsSingleton;
import cc.catalysts.kapsch.mcc_android.util.HelpDialogsSingleton;
import cc.catalysts.kapsch.mcc_android.util.ToastMessagesMainThread;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import com.google.android.gms.maps.SupportMapFragment;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PosFinderMapActivity_
    extends PosFinderMapActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Collects the listeners registered during onCreate and notifies them once a layout is set.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler mainHandler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed while dependencies are injected, so the
        // registration in injectDependencies lands on it; the previous notifier is restored after
        // the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectDependencies(savedInstanceState) ;
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged and thus onViewChanged, which ends by calling
        // init.
        setContentView(R.layout.pos_finder_map_activity_layout);
    }

    /**
     * Fields are filled before the base onCreate runs. Saved state is restored here, so
     * initialZoomFinished is known before any map callback.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        numberFormatter = NumberFormatterSingleton.getInstance(this);
        dialogManager = HelpDialogsSingleton.getInstance(this);
        passwordFields = PasswordFieldsSingleton.getInstance(this);
        settingsStore = SingletonSettingsStore.getInstance(this);
        messages = ToastMessagesMainThread.getInstance(this);
        restoreSavedState(savedInstanceState) ;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so the views are rebound whichever variant sets
        // the layout.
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
     * Entry point for starting this screen, used the same way as the list screen's intentFor.
     */
    public static PosFinderMapActivity_.PosFinderMapIntentBuilder intentFor(Context context) {
        return new PosFinderMapActivity_.PosFinderMapIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On SDK levels below 5, a first, non-repeated back press calls onBackPressed
                // directly; the event is still passed to the base handler on every level.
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
        // Binds views from the current layout; a missing drawer item is skipped by the null
        // checks, so layouts without it do not fail.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        drawerView = ((LinearLayout) hasViews.findViewById(R.id.drawer));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.toolbarProgressBar));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        legendLayout = ((LinearLayout) hasViews.findViewById(R.id.linearLayoutLegend));
        // The map fragment is looked up through the support fragment manager, which works only
        // after the layout that contains it is inflated.
        mapFragment = ((SupportMapFragment) findFragmentById(R.id.map_fragment));
        {
            View view = hasViews.findViewById(R.id.textViewContractList);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PosFinderMapActivity_.this.onContractListClicked();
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
                        PosFinderMapActivity_.this.onAccountInformationClicked();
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
                        PosFinderMapActivity_.this.onPaymentClicked();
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
                        PosFinderMapActivity_.this.onHelpClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.textViewLogout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PosFinderMapActivity_.this.onLogoutClicked();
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
                        PosFinderMapActivity_.this.onGeneralInformationClicked();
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
                        PosFinderMapActivity_.this.onPosFinderClicked();
                    }
                });
            }
        }
        // initViews runs before init, so the base class's view setup is finished before the map is
        // requested.
        initViews();
        init();
    }

    private Fragment findFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pos_finder_map_menu, menu);
        // The legend item is captured here; until then it is null, and updateLegendVisibility
        // leaves the menu untouched.
        legendMenuItem = ((MenuItem) menu.findItem(R.id.action_display_hide_legend));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_display_hide_legend:
                // Returning true marks the legend toggle as handled; every other item goes to the
                // base class.
                toggleLegend();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match restoreSavedState; saving initialZoomFinished keeps a recreated screen
        // from zooming to the user again.
        outState.putLong("stopTime", stopTime);
        outState.putBoolean("initialZoomFinished", initialZoomFinished);
    }

    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // Keys missing from the bundle read as 0 and false.
            stopTime = savedInstanceState.getLong("stopTime");
            initialZoomFinished = savedInstanceState.getBoolean("initialZoomFinished");
        }
    }

    @Override
    public void showUnitsOnMap(final List<PointOfSalesUnit> units) {
        // Always posted, even when called on the UI thread, so the map update runs after the
        // caller returns.
        mainHandler_.post(new Runnable() {


            @Override
            public void run() {
                PosFinderMapActivity_.super.showUnitsOnMap(units);
            }
        });
    }

    @Override
    public void fetchUnits() {
        // Task with an empty id, no delay and an empty serial; the base method runs on an executor
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PosFinderMapActivity_.super.fetchUnits();
                } catch (Throwable e) {
                    // Any throwable, errors included, is passed to the default uncaught-exception
                    // handler as an uncaught exception of the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadUnitsIfStale() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Same wrapping as fetchUnits; the base check, and any fetch it starts, begins
                    // on an executor thread.
                    PosFinderMapActivity_.super.loadUnitsIfStale();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent that targets this concrete class; starting without a result is inherited
     * from the base builder.
     */
    public static class PosFinderMapIntentBuilder
        extends ActivityIntentBuilder<PosFinderMapActivity_.PosFinderMapIntentBuilder>
    {

        private Fragment fragment;

        public PosFinderMapIntentBuilder(Context context) {
            super(context, PosFinderMapActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Prefers the fragment when one is set, then an Activity context together with the
            // options; a non-Activity context starts the screen without a result, and the request
            // code is dropped.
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
