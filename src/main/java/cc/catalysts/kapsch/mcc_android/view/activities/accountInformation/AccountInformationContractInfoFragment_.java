/*
 * Subclass that wires AccountInformationContractInfoFragment for AndroidAnnotations. Like the
 * contact-data variant, it registers with its own notifier, injects app, numberFormatter, the VRM
 * adapter and the main-thread ErrorDialogs, and binds views in onViewChanged before calling init.
 * init_ also restores vrms from saved state before super.onCreate, so init finds the restored list
 * and skips the network request. loadVrms and showVrms are overridden to run the base methods on a
 * background executor and on the main thread.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.util.ErrorDialogsMainThread;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.kapsch.mcc_android.view.activities.accountInformation.vrmlist.VrmListAdapterFactory;
import cc.catalysts.kapsch.mcc_android.view.controls.FilterListView;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountInformationContractInfoFragment_ extends AccountInformationContractInfoFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.account_information_contractinfo_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        numberFormatter = NumberFormatterSingleton.getInstance(getActivity());
        vrmListAdapter = VrmListAdapterFactory.create(getActivity());
        errorHelper = ErrorDialogsMainThread.getInstance(getActivity());
        // Runs inside init_, before any view exists, so vrms is set by the time init decides
        // whether to load.
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every view field is bound before init, which writes to all three text views and the
        // list.
        contractIdField = (TextView) hasViews.findViewById(R.id.textViewContractID);
        clientIdField = (TextView) hasViews.findViewById(R.id.textViewClientID);
        vrmListView = (FilterListView) hasViews.findViewById(R.id.filterListViewVRMs);
        contractTypeField = (TextView) hasViews.findViewById(R.id.textViewContractType);
        View view_textViewshowContractList = hasViews.findViewById(R.id.textViewshowContractList);
        if (view_textViewshowContractList != null) {
            view_textViewshowContractList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountInformationContractInfoFragment_.this.openContractList();
                }
            });
        }
        initTouchToHideKeyboard();
        // init runs last, after binding and keyboard setup, on each view creation.
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // A null vrms is stored as null too, so a fragment recreated before loading finishes
        // fetches again.
        savedInstanceState.putStringArrayList("vrms", vrms);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            vrms = ((ArrayList<String>) savedInstanceState.getStringArrayList("vrms"));
        }
    }

    @Override
    public void showVrms(final ArrayList<String> vrmStrings) {
        // Always posts, even when called on the main thread, so the list update runs on a later
        // turn of the message loop, not synchronously.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                AccountInformationContractInfoFragment_.super.showVrms(vrmStrings);
            }
        });
    }

    @Override
    public void loadVrms() {
        // Scheduled with zero delay; the base method performs the blocking network call on the
        // executor's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                // Any Throwable from the base method goes to the default uncaught-exception
                // handler rather than being lost on the worker thread.
                try {
                    AccountInformationContractInfoFragment_.super.loadVrms();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
