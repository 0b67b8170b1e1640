/*
 * Application object that wires app-wide services at startup. It chooses the real or mock network
 * service from the build type, sets up Google Analytics screen tracking and crash parsing, and
 * keeps the repositories that save and load state as a group. The bean fields must be filled
 * before onCreate runs, because onCreate registers the repositories that saveState and
 * restoreState walk.
 */
package cc.catalysts.kapsch.mcc_android.view;

import android.app.Application;
import android.util.Log;

import cc.catalysts.kapsch.mcc_android.logic.analytics.StackTraceExceptionParser;
import cc.catalysts.kapsch.mcc_android.logic.analytics.TrackerType;
import cc.catalysts.kapsch.mcc_android.logic.settings.ContractRepository;
import cc.catalysts.kapsch.mcc_android.logic.settings.CustomerRepository;
import cc.catalysts.kapsch.mcc_android.logic.settings.Persistable;
import cc.catalysts.kapsch.mcc_android.logic.settings.PointOfSalesRepository;
import cc.catalysts.kapsch.mcc_android.logic.settings.SettingsStore;
import cc.catalysts.kapsch.mcc_android.logic.network.MockNetworkService;
import cc.catalysts.kapsch.mcc_android.logic.network.NetworkService;
import cc.catalysts.kapsch.mcc_android.logic.network.NetworkServiceImpl;
import cc.catalysts.kapsch.mcc_android.util.ProgressIndicator;
import cc.catalysts.viatoll.mcc_android.BuildConfig;
import cc.catalysts.viatoll.mcc_android.R;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

@EApplication
public class MCCApplication extends Application {


    private static String TAG = MCCApplication.class.getSimpleName();
    @Bean
    SettingsStore settingsStore;
    @Bean
    CustomerRepository customerRepository;
    @Bean
    NetworkServiceImpl networkService;
    @Bean
    MockNetworkService mockNetworkService;

    @Bean
    ContractRepository contractRepository;
    @Bean
    ProgressIndicator progressIndicator;

    @Bean
    PointOfSalesRepository pointOfSalesRepository;

    /**
     * Caches one tracker per type; getTracker creates each one on first use.
     */
    HashMap<TrackerType, Tracker> trackers = new HashMap<>();

    /**
     * Filled by registerStateComponents. saveState and restoreState walk it in insertion order:
     * contracts, customers, then points of sale.
     */
    List<Persistable> stateComponents = new ArrayList<>();

    /**
     * Set once in onCreate from the build type; no other code in this class assigns it.
     */
    private boolean mockMode = false;
    /**
     * These three flags keep their initial values, because nothing here assigns them.
     */
    private boolean restoreEnabled = true;
    private boolean proxyAuth = false;
    private boolean refreshLimitDisabled = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the build type named mock turns on mock mode; every other build type uses the real
        // network service and currency.
        mockMode = BuildConfig.BUILD_TYPE.equals("mock");

        initAnalytics();
        // Needs the repository beans to be set already; otherwise null entries enter the list and
        // saveState fails on them.
        registerStateComponents();
    }

    /**
     * Not called from onCreate; the caller chooses when it runs, and credentials are cleared only
     * when the resource flag is true.
     */
    public void clearCredentialsIfConfigured() {
        if (getResources().getBoolean(R.bool.clear_credentials_on_startup)) {
           settingsStore.clearCredentials();
        }
    }


    void initAnalytics() {

        Tracker tracker = getTracker(TrackerType.APP_TRACKER);
        // If the default handler is Google Analytics' ExceptionReporter, crash reports get
        // StackTraceExceptionParser; otherwise crash handling is left unchanged.
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (uncaughtExceptionHandler instanceof ExceptionReporter) {
            ExceptionReporter exceptionReporter = (ExceptionReporter) uncaughtExceptionHandler;
            exceptionReporter.setExceptionParser(new StackTraceExceptionParser());
        }

        tracker.setScreenName("Kapsch MCC App Start");
        // Sends one screen-view hit each time the process starts.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    void registerStateComponents() {
        stateComponents.add(contractRepository);
        stateComponents.add(customerRepository);
        stateComponents.add(pointOfSalesRepository);
    }


    /**
     * Callers receive the interface, so the choice between mock and real follows mockMode without
     * callers checking it.
     */
    public NetworkService getNetworkService() {
        return isMockMode() ? mockNetworkService : networkService;
    }

    /**
     * Synchronized so two threads cannot both create a tracker for the same type. Only APP_TRACKER
     * gets a tracker, built from R.xml.app_tracker; any other type caches and returns null.
     */
    public synchronized Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = null;

            if (trackerId == TrackerType.APP_TRACKER) {
                tracker = analytics.newTracker(R.xml.app_tracker);
            } else {
                tracker = null;
            }
            trackers.put(trackerId, tracker);
        }
        return trackers.get(trackerId);
    }

    public void trackScreen(String screenName) {
        Tracker tracker = getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Returns whether certificate validation should be disabled for SSL connections.
     *
     * @return <code>true</code> if certificate validation should be disabled, <code>false</code> otherwise.
     */
    public boolean shouldIgnoreSslCertificates() {
        // Each build type reads its own boolean resource; any type not listed, release included,
        // uses the release value.
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            return getResources().getBoolean(R.bool.should_ignore_ssl_certificates_debug);
        } else if (BuildConfig.BUILD_TYPE.equals("staging")) {
            return getResources().getBoolean(R.bool.should_ignore_ssl_certificates_staging);
        } else if (BuildConfig.BUILD_TYPE.equals("staging_vienna")) {
            return getResources().getBoolean(R.bool.should_ignore_ssl_certificates_staging_vienna);
        } else if (BuildConfig.BUILD_TYPE.equals("mock")) {
            return getResources().getBoolean(R.bool.should_ignore_ssl_certificates_mock);
        } else {
            return getResources().getBoolean(R.bool.should_ignore_ssl_certificates_release);
        }
    }

    public String getCurrency() {
        return isMockMode() ? getString(R.string.mock_currency) : getString(R.string.currency);
    }

    public boolean isMockMode() {
        return mockMode;
    }


    public CustomerRepository getCustomerRepository() {
        return customerRepository;
    }

    public ContractRepository getContractRepository() {
        return contractRepository;
    }

    public ProgressIndicator getProgressIndicator() {
        return progressIndicator;
    }

    /**
     * Calls save on each component in list order; an exception in one component stops the rest.
     */
    public void saveState() {
        Log.d(TAG, "Saving state");
        for (Persistable stateComponent: stateComponents) {
            stateComponent.save();
        }
    }

    /**
     * Uses the same order as saveState, calling load instead.
     */
    public void restoreState() {
        Log.d(TAG, "Restoring state");
        for (Persistable stateComponent: stateComponents) {
            stateComponent.load();
        }
    }

    public PointOfSalesRepository getPointOfSalesRepository() {
        return pointOfSalesRepository;
    }

    public boolean isRestoreEnabled() {
        return restoreEnabled;
    }

    public boolean useProxyAuth() {
        return proxyAuth;
    }

    public boolean isRefreshLimitDisabled() {
        return refreshLimitDisabled;
    }
}
