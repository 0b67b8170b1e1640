/*
 * Subclass that puts ContractBalanceFragment's annotations into effect. It injects the app and
 * helper objects on create, binds the text views and click handlers once the view exists, and
 * routes the show methods and refreshBalance onto the right threads. onCreate installs this
 * instance's notifier while beans are injected so the listener registration lands on it;
 * onViewCreated then fires onViewChanged. Each show method is posted to the main looper even when
 * called there, so it runs after the current call returns, and refreshBalance is queued on
 * BackgroundExecutor.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.model.domain.Balance;
import cc.catalysts.kapsch.mcc_android.util.DateFormatterFactory;
import cc.catalysts.kapsch.mcc_android.util.ToastMessagesMainThread;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.Date;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContractBalanceFragment_
    extends ContractBalanceFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The inflated root. It is null before onCreateView and after onDestroyView.
     */
    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so the show methods can be called from the background refresh.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in injectBeans adds to whichever notifier is current. This
        // one must therefore be installed first, and the previous one is put back afterwards so
        // other creations keep their own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups before onCreateView or after onDestroyView find nothing instead of throwing.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the parent class if it makes one. Otherwise it inflates the layout
        // without attaching it, since the fragment manager adds the returned view to the
        // container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.contract_balance_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so lookups stop reaching the torn-down views.
        rootView = null;
        super.onDestroyView();
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        // By onCreate the fragment is attached, so getActivity gives the host as the context for
        // these helpers.
        numberFormatter = NumberFormatterSingleton.getInstance(getActivity());
        messageHelper = ToastMessagesMainThread.getInstance(getActivity());
        dateFormatter = DateFormatterFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this as the view source, after the parent's own handling.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null. The button listeners below are set
        // only when the button exists.
        dateView = ((TextView) hasViews.findViewById(R.id.textViewBalanceDate));
        contractIdView = ((TextView) hasViews.findViewById(R.id.textViewContractID));
        currencyView = ((TextView) hasViews.findViewById(R.id.textViewBalanceCurrency));
        amountView = ((TextView) hasViews.findViewById(R.id.textViewBalanceAmount));
        {
            View view = hasViews.findViewById(R.id.buttonRefresh);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContractBalanceFragment_.this.onRefreshClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.buttonShowContractInfo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContractBalanceFragment_.this.onContractInfoClick();
                    }

                }
                );
            }
        }
        // Called only after all views and listeners are bound.
        initTouchToHideKeyboard();
    }

    @Override
    public void showConnectionError() {
        // Posted rather than run in place, so callers on the main thread finish their current work
        // first.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ContractBalanceFragment_.super.showConnectionError();
            }

        }
        );
    }

    @Override
    public void showAmount(final Balance balance) {
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                // balance is captured as final and read when the runnable runs.
                ContractBalanceFragment_.super.showAmount(balance);
            }

        }
        );
    }

    @Override
    public void showDate(final Date date) {
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ContractBalanceFragment_.super.showDate(date);
            }

        }
        );
    }

    @Override
    public void refreshBalance() {
        // Queued on BackgroundExecutor, where the parent's refreshBalance makes the network call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContractBalanceFragment_.super.refreshBalance();
                } catch (Throwable e) {
                    // Any exception or error from the refresh goes to the default uncaught handler
                    // instead of staying inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
