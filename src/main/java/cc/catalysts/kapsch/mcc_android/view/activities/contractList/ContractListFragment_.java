/*
 * Carries out the annotations of ContractListFragment. onCreate injects the application object and
 * helpers and restores initialRefreshDone, and onCreateView keeps the inflated root in
 * contentView_. onViewCreated then fires onViewChanged, which binds the views, hooks the item
 * click and calls refreshData. Both load methods run on BackgroundExecutor, and both display
 * methods are posted to the main thread.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.contractList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogsMainThread;
import cc.catalysts.kapsch.mcc_android.util.DateFormatterFactory;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.kapsch.mcc_android.view.activities.contractList.adapter.ContractListAdapterFactory;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContractListFragment_
    extends ContractListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root for findViewById; null before onCreateView and after onDestroyView, so lookups then
     * return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; otherwise the layout is inflated with attachToRoot
        // false, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.contract_list_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround injectDependencies, because registerOnViewChangedListener
        // registers on whichever notifier is current; the earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        numberFormatter = NumberFormatterSingleton.getInstance(getActivity());
        errorHandler = ErrorDialogsMainThread.getInstance(getActivity());
        settingsStore = SingletonSettingsStore.getInstance(getActivity());
        adapter = ContractListAdapterFactory.create(getActivity());
        dateFormatter = DateFormatterFactory.getInstance(getActivity());
        // initialRefreshDone is restored before super.onCreate and before any load can read it.
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Notifying after super.onViewCreated means contentView_ is already set, so onViewChanged
        // finds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headlineView = ((TextView) hasViews.findViewById(R.id.textViewContractListHeadline));
        contractListView = ((ListView) hasViews.findViewById(R.id.listViewContracts));
        lastRefreshView = ((TextView) hasViews.findViewById(R.id.textViewLastAccountsRefreshDate));
        if (contractListView!= null) {
            contractListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    onContractSelected(position);
                }

            }
            );
        }
        initTouchToHideKeyboard();
        // Runs on each new view and sets refreshed, so the following onResume reloads only for a
        // newer repository date.
        refreshData();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The key matches restoreState; refreshed and lastRefreshDate are not saved.
        savedInstanceState.putBoolean("initialRefreshDone", initialRefreshDone);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            initialRefreshDone = savedInstanceState.getBoolean("initialRefreshDone");
        }
    }

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void showContracts(final List<Contract> contracts) {
        // Always posted, even from the main thread, so the list update runs after the current
        // message rather than inline.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContractListFragment_.super.showContracts(contracts);
            }
        }
        );
    }

    @Override
    public void showStatusMessage(final int statusResId) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContractListFragment_.super.showStatusMessage(statusResId);
            }
        }
        );
    }

    @Override
    public void loadTopupInformation() {
        // Runs the load off the main thread; any Throwable is passed to the default
        // uncaught-exception handler for the current thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContractListFragment_.super.loadTopupInformation();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void loadContracts() {
        // The repository check and network call run on the executor thread; showContracts and
        // showStatusMessage then return to the UI thread through handler_.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContractListFragment_.super.loadContracts();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
