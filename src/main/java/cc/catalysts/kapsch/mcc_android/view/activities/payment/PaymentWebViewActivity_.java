/*
 * Concrete activity that wires up PaymentWebViewActivity and is the class that actually gets
 * started. Injected beans and intent extras are filled before onCreate. Views are bound whenever a
 * content view is set, and then initViews and init run. Methods marked @UiThread are posted to a
 * main-looper Handler, and methods marked @Background run on BackgroundExecutor.
 * FragmentIntentBuilder starts the activity for a result from a fragment, which is how
 * TopUpFragment opens the payment page.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.ConfirmTopupResult;
import cc.catalysts.kapsch.mcc_android.util.PasswordFieldsSingleton;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogsMainThread;
import cc.catalysts.kapsch.mcc_android.util.HelpDialogsSingleton;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.util.DateFormatterFactory;
import cc.catalysts.kapsch.mcc_android.util.ToastMessagesMainThread;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentWebViewActivity_
    extends PaymentWebViewActivity
    implements HasViews, OnViewChangedListener
{

  /**
   * Collects the view-binding listeners of this instance. It is made the current notifier only
   * while super.onCreate runs, and the setContentView overrides notify it directly.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * A main-looper handler, so runnables posted from background threads run on the UI thread.
   * Posting always queues, even on the main thread, so the work runs after the current call
   * returns.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in while dependencies are injected and
        // super.onCreate runs, so registrations made there go to it. The previous notifier is
        // restored afterwards. Injection happens first so that BaseActivity.onCreate already sees
        // the beans and extras.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored, but it still triggers
        // onViewChanged, because setContentView notifies onViewChangedNotifier_ directly; this is
        // when init runs.
        setContentView(R.layout.payment_web_activity_layout);
    }

  private void injectDependencies(Bundle extras) {
    // Registers with the notifier that onCreate swapped in, i.e. onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = MCCApplication_.getInstance();
    passwordFields = PasswordFieldsSingleton.getInstance(this);
    dialogs = HelpDialogsSingleton.getInstance(this);
    numberFormatter = NumberFormatterSingleton.getInstance(this);
    errorDialogs = ErrorDialogsMainThread.getInstance(this);
    dateFormatter = DateFormatterFactory.getInstance(this);
    notifier = ToastMessagesMainThread.getInstance(this);
    dialogs = HelpDialogsSingleton.getInstance(this);
    // Extras are read before any view exists, so url is ready when init loads it.
    loadExtras();
  }

    /**
     * Every form of setContentView rebinds the views and runs init again, so setting content twice
     * loads the url twice.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static PaymentWebViewActivity_.FragmentIntentBuilder builder(Fragment fragment) {
        return new PaymentWebViewActivity_.FragmentIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5, the first Back press is routed to onBackPressed by hand, and repeats with a
        // repeat count above 0 are ignored. On later versions only the super call runs.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        this.onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The view fields are assigned before initViews and init, because both use them; webView is
    // the view that init configures and loads.
    progressBar = ((ProgressBar) hasViews.findViewById(R.id.toolbarProgressBar));
    toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
    webView = ((WebView) hasViews.findViewById(R.id.webviewPayment));
    initViews();
    init();
  }

  /**
   * Only keys that are present overwrite their fields, so a missing key keeps the earlier value,
   * or the default of null or 0 on the first load.
   */
  private void loadExtras() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("paymentUrl")) {
        url = extras_.getString("paymentUrl");
      }
      if (extras_.containsKey("paymentTransactionId")) {
        transactionId = extras_.getLong("paymentTransactionId");
      }
      if (extras_.containsKey("paymentAmount")) {
        amount = extras_.getFloat("paymentAmount");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    loadExtras();
  }

  @Override
  public void loadUrl(final String url) {
    // The call is posted rather than made directly, which keeps WebView access on the main thread
    // whatever thread retryTopup ran on.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        PaymentWebViewActivity_.super.loadUrl(url);
      }
    });
  }

  @Override
  public void showSuccess(final ConfirmTopupResult topupResult) {
    handler_.post(new Runnable() {


      @Override
      public void run() {
        PaymentWebViewActivity_.super.showSuccess(topupResult);
      }
    });
  }

  @Override
  public void showError(final String message) {
    handler_.post(new Runnable() {


      @Override
      public void run() {
        PaymentWebViewActivity_.super.showError(message);
      }
    });
  }

  @Override
  public void retryTopup() {
    // Any Throwable from the retry is handed to the default uncaught-exception handler rather than
    // being lost on the executor thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          PaymentWebViewActivity_.super.retryTopup();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void processPaymentResponse(final String pageUrl) {
    // processPaymentResponse catches only its two parse exceptions; anything else thrown on the
    // executor thread goes to the default uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          PaymentWebViewActivity_.super.processPaymentResponse(pageUrl);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

    /**
     * Starts the activity through the fragment, so the result arrives in that fragment's
     * onActivityResult. The constructor reads the context from fragment.getActivity(), so the
     * fragment has to be attached.
     */
    public static class FragmentIntentBuilder
            extends ActivityIntentBuilder<PaymentWebViewActivity_.FragmentIntentBuilder> {

        private Fragment fragment;

        public FragmentIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PaymentWebViewActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Without a fragment, an Activity context starts the activity for a result with the
            // last options. Any other context can only start it without a result, so no result
            // code comes back.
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
