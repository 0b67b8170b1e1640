/*
 * Extends the top-up fragment with the wiring its base class relies on. At creation it fills the
 * helper fields from process-wide singletons. Once the view exists, it binds the currency, amount
 * and balance widgets and the pay button. It keeps the inflated root in contentView_ so its own
 * findViewById lookups search only that view, and they return null whenever no view exists.
 * notifyListeners is moved onto the main thread and submitTopup onto a background executor, so
 * callers of either return at once.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.util.HelpDialogsSingleton;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogsMainThread;
import cc.catalysts.kapsch.mcc_android.util.ToastMessagesMainThread;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopUpFragment_
    extends TopUpFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered during onCreate and calls it from onViewCreated, so view
     * binding only happens once the view exists.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread
     * notifyListeners is called from.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before injectBeans so that its registration lands on this
        // fragment's notifier. The previous one is put back afterwards, leaving the static slot as
        // it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectBeans(savedInstanceState);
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
            // A null from the base class means it supplied no view, so the fragment's layout is
            // inflated without attaching it; the container adds it itself.
            contentView_ = inflater.inflate(R.layout.top_up_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base call so findViewById returns null from here on instead of
        // searching a detached view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        // getActivity() is non-null here because a fragment is attached before its onCreate runs.
        numberFormatter = NumberFormatterSingleton.getInstance(getActivity());
        errorDialogs = ErrorDialogsMainThread.getInstance(getActivity());
        settingsStore = SingletonSettingsStore.getInstance(getActivity());
        notifier = ToastMessagesMainThread.getInstance(getActivity());
        dialogs = HelpDialogsSingleton.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        currencyView = ((TextView) hasViews.findViewById(R.id.textViewCurrency));
        paymentInput = ((EditText) hasViews.findViewById(R.id.editTextPayment));
        balanceView = ((TextView) hasViews.findViewById(R.id.textViewBalanceAmount));
        View view_confirm_button = hasViews.findViewById(R.id.buttonPay);
        // A layout without the pay button simply gets no click handler instead of failing.
        if (view_confirm_button!= null) {
            view_confirm_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopUpFragment_.this.onPayClicked();
                }

            }
            );
        }
        initTouchToHideKeyboard();
    }

    @Override
    public void notifyListeners() {
        // Returns immediately; the base implementation runs later on the main thread, where
        // listeners may touch views.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TopUpFragment_.super.notifyListeners();
            }

        }
        );
    }

    @Override
    public void submitTopup(final float value) {
        // The top-up runs off the caller's thread with no delay and an empty id and serial, so the
        // caller returns before it finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TopUpFragment_.super.submitTopup(value);
                } catch (Throwable e) {
                    // Any throwable is handed to the process's default uncaught-exception handler,
                    // as if it had escaped the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
