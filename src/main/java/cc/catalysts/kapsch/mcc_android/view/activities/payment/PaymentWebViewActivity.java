/*
 * Hosts the payment gateway page in a WebView and turns the gateway's redirect back into a top-up
 * confirmation on the server. init loads the url extra, and PaymentWebClient keeps all navigation
 * inside the view. The client also catches the result redirect, which processPaymentResponse
 * parses on a background thread and confirms with transactionId. Results go to the UI thread:
 * success stores the new balance on the active contract and shows a receipt dialog, a cancel
 * finishes with 1002, and errors show dialogs whose callback calls retryTopup. retryTopup asks for
 * a new transaction for the same amount and replaces transactionId, url and the intent extras
 * before loading the new page, so these fields always describe the latest attempt.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.payment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.catalysts.kapsch.mcc_android.logic.analytics.TrackerType;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Error;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.ConfirmTopupResult;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupConfirmRequest;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupResponse;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.util.DateFormatter;
import cc.catalysts.kapsch.mcc_android.util.HelpDialogs;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogs;
import cc.catalysts.kapsch.mcc_android.util.ToastMessages;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseActivity;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseDialogFragment;
import cc.catalysts.viatoll.mcc_android.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Web view activity for topup payment.
 */
@EActivity(R.layout.payment_web_activity_layout)
public class PaymentWebViewActivity extends BaseActivity {

  /**
   * Payment url.
   */
  @Extra("paymentUrl")
  String url;
  /**
   * Payment transaction id extra.
   */
  @Extra("paymentTransactionId")
  long transactionId;
  /**
   * Payment amount.
   */
  @Extra("paymentAmount")
  float amount;

  /**
   * Web view for payment page.
   */
  @ViewById(R.id.webviewPayment)
  WebView webView;

  /**
   * General notifier.
   */
  @Bean
  ToastMessages notifier;
  /**
   * General dialog builder.
   */
  @Bean
  HelpDialogs dialogs;
  /**
   * ErrorDialogs builder.
   */
  @Bean
  ErrorDialogs errorDialogs;
  /**
   * General date formatter.
   */
  @Bean
  DateFormatter dateFormatter;

  /**
   * Performs the initialization of the view.
   */
  @AfterViews
  public void init() {
    app.trackScreen("PaymentWebView");

    WebSettings webSettings = webView.getSettings();
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setJavaScriptEnabled(true);
    // The client is installed before loadUrl, so the first page and every later redirect pass
    // through PaymentWebClient and the result redirect is caught even on the first navigation.
    webView.setWebViewClient(new PaymentWebClient());

    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    webView.setScrollbarFadingEnabled(true);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);

    // url has already been filled from the paymentUrl extra when views are bound, so this loads
    // the first transaction's page; retryTopup later replaces url and loads again.
    loadUrl(url);
  }

  /**
   * Keeps navigation inside this WebView and mirrors page loads on the app's progress indicator;
   * each onPageStarted shows it and the matching onPageFinished hides it.
   */
  private class PaymentWebClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // A URL with this prefix is taken as the gateway's result redirect and is handed to
      // processPaymentResponse without being loaded, so that page is never displayed. Any other
      // URL is loaded in the same view. Returning true in both cases tells the WebView the client
      // has handled the navigation itself.
      if (url.startsWith("http://abc")) {
        processPaymentResponse(url);
      } else {
        view.loadUrl(url);
      }

      return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      app.getProgressIndicator().showProgress();
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      if (app.isMockMode()) {
        handler.proceed();
      } else {
        handler.cancel();
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      app.getProgressIndicator().hideProgress();
      super.onPageFinished(view, url);
    }
  }


  /**
   * Processes the response from the payment gateway.
   *
   * @param pageUrl the redirect url carrying the payment response
   */
  @Background
  public void processPaymentResponse(String pageUrl) {
    try {
      Uri uri = Uri.parse(pageUrl);
      String responseCode = uri.getQueryParameter("responsecode");
      String responseText = uri.getQueryParameter("responsetext");

      // On API level 15 the '+' signs in the response text are replaced with spaces
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        responseText = responseText.replace("+", " ");
      }

      // parseInt throws NumberFormatException for a missing responsecode as well as a non-numeric
      // one, because parseInt(null) throws it too; either way control goes to the parse-error
      // catch below.
      int responseCodeInt = Integer.parseInt(responseCode);

      Date dateTime = null;
      // Date-Time-TX is optional: when it is absent, dateTime stays null and is sent as null. When
      // it is present it must match the fourteen-digit year-to-second pattern in parseDate, or a
      // ParseException ends in the parse-error dialog.
      String dateTimeStr = uri.getQueryParameter("Date-Time-TX");
      if (dateTimeStr != null) {
        dateTime = parseDate(dateTimeStr);
      }

      String authorizationNumber = uri.getQueryParameter("Authorization-number");
      String userData = uri.getQueryParameter("User-Data");
      String cardReferenceNumber = uri.getQueryParameter("CardReferenceNumber");
      // The whole query string is forwarded in addition to the single fields picked out above,
      // together with the sign parameter.
      String rawData = uri.getQuery();
      String sign = uri.getQueryParameter("sign");

      TopupConfirmRequest topupConfirmRequest = new TopupConfirmRequest(
          responseCodeInt,
          responseText,
          dateTime,
          authorizationNumber,
          userData,
          cardReferenceNumber,
          rawData,
          sign);

      // The client id and the active contract are read at confirmation time, so an active contract
      // must still be set. transactionId is the first transaction's id, or the latest one set by
      // retryTopup.
      Response<ConfirmTopupResult> response = app.getNetworkService().confirmTopup(app.getCustomerRepository().getClientId(),
          app.getContractRepository().getActiveContract().getContractId(), transactionId, topupConfirmRequest);

      if (response.getResponseResult() == ResponseResult.OK) {
        trackPayment("Success");
        showSuccess(response.getData());
      } else if (response.getResponseResult() == ResponseResult.ERROR && response.hasErrors()) {
        Error error = response.getErrors().get(0);
        Log.d("Error", "ErrorText:" + error.getErrorText() + ", ErrorCode: " + error.getErrorCode());

        // Either cancel code ends the screen with 1002 and shows no dialog; TopUpFragment turns
        // that code into a cancel toast.
        if (error.getErrorCode().equals("7001") || error.getErrorCode().equals("PAYMENT_CANCELLED_ERROR")) {
          trackPayment("Canceled");
          // Result code for a canceled payment
          finishWithResult(1002);
        } else {
          trackPayment("Rejected by server");
          // The message comes from errorMessageFor. The callback ignores its Boolean and always
          // retries, which starts a new transaction for the same amount.
          errorDialogs.showErrorsWithCallback(this, errorMessageFor(error.getErrorCode()), response.getErrors(),
              new HelpDialogs.Callback<Boolean>() {
                @Override
                public void onResult(Boolean retry) {
                  retryTopup();
                }
              });
        }
      } else {
        // Reached for any result other than OK or ERROR, and also for ERROR with no errors, so the
        // dialog gets no error list.
        trackPayment("Unexpected error (tecs issue)");
        errorDialogs.showErrorsWithCallback(this, getString(R.string.unexpected_payment_error), null,
            new HelpDialogs.Callback<Boolean>() {
              @Override
              public void onResult(Boolean retry) {
                retryTopup();
              }
            });
      }

    } catch (NumberFormatException e) {
      // Both parse failures show the same help dialog through showError, and its callback also
      // starts a fresh top-up.
      trackPayment("Unexpected error (number format parsing)");
      Log.d("PaymentWebViewActivity", "Payment response invalid code or text");
      showError(getString(R.string.payment_parse_error));
    } catch (ParseException e) {
      trackPayment("Unexpected error (date format parsing)");
      Log.d("PaymentWebViewActivity", "Unable to parse response date");
      showError(getString(R.string.payment_parse_error));
    }
  }

  /**
   * Turns a server error code into a localized message; any code not listed, e.g. 9007, falls back
   * to payment_error. errorCode is never null here, because the caller has already called equals
   * on the same value.
   */
  private String errorMessageFor(String errorCode) {
    String msg;

    switch (errorCode) {
      case "9006":
        msg = getString(R.string.error_code_9006);
        break;
      case "9008":
        msg = getString(R.string.error_code_9008);
        break;
      case "9010":
        msg = getString(R.string.error_code_9010);
        break;
      case "9011":
        msg = getString(R.string.error_code_9011);
        break;
      case "9014":
        msg = getString(R.string.error_code_9014);
        break;
      case "9015":
        msg = getString(R.string.error_code_9015);
        break;
      case "9017":
        msg = getString(R.string.error_code_9017);
        break;
      case "9018":
        msg = getString(R.string.error_code_9018);
        break;
      case "9906":
        msg = getString(R.string.error_code_9906);
        break;
      case "9908":
        msg = getString(R.string.error_code_9908);
        break;
      case "9900":
        msg = getString(R.string.error_code_9900);
        break;
      case "8006":
        msg = getString(R.string.error_code_8006);
        break;
      case "8007":
        msg = getString(R.string.error_code_8007);
        break;
      default:
        msg = getString(R.string.payment_error);
        break;
    }

    return msg;
  }

  /**
   * Sends one analytics event with category Payment and the outcome text as its action. Each
   * branch of processPaymentResponse calls it once, so every confirmation attempt is counted
   * exactly once.
   */
  private void trackPayment(String result) {
    Tracker tracker = app.getTracker(TrackerType.APP_TRACKER);

    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
        .setCategory("Payment")
        .setAction(result);

    tracker.send(eventBuilder.build());
  }

  /**
   * A new SimpleDateFormat is made on each call, so no formatter instance is shared between
   * background tasks. It parses in the device's default locale and time zone.
   */
  private Date parseDate(String dateTimeStr) throws ParseException {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    return dateFormat.parse(dateTimeStr);
  }

  @UiThread
  protected void showSuccess(ConfirmTopupResult topupResult) {
    // Override the balance with the one we got in topupResult
    Contract activeContract = app.getContractRepository().getActiveContract();
    // The balance from the server replaces the cached one, and updateContract stores it, so other
    // screens see the new balance even if the dialog below cannot be shown.
    activeContract.setBalance(topupResult.getBalance());
    app.getContractRepository().updateContract(activeContract);

    PaymentInfoDialog dialog = PaymentInfoDialog.newInstance(
        topupResult.getAmount(),
        topupResult.getDocumentNumber(),
        dateFormatter.formatDate(topupResult.getDateTimeCreated()),
        topupResult.getBalance().getAmount(),
        topupResult.getCurrencyId(),
        getString(R.string.number_format));

    // Because the dialog cannot be cancelled, its dismiss path is the way it closes, and that path
    // finishes with 1001.
    dialog.setCancelable(false);
    dialog.addDismissListener(new BaseDialogFragment.DismissListener() {
      @Override
      public void onDismissed() {
        // Result code for a successfully finished payment
        finishWithResult(1001);
      }
    });

    FragmentManager fm = getSupportFragmentManager();
    // show throws IllegalStateException once the activity has saved its state, e.g. when the user
    // left during the network call. The catch still finishes with 1001, so the caller refreshes
    // the balance anyway.
    try {
      dialog.show(fm, "paymentInfoDialog");
    } catch (IllegalStateException e) {
      Log.d("PaymentWebViewActivity", e.getMessage());

      // If the dialog cannot be shown, we just finish the activity
      finishWithResult(1001);
    }
  }

  /**
   * setResult has to come before finish for the code to reach the caller's onActivityResult. Only
   * 1001 and 1002 are passed here.
   */
  private void finishWithResult(int successfullyFinished) {
    setResult(successfullyFinished);
    finish();
  }

  @UiThread
  protected void showError(String message) {
    // The help dialog's callback retries the top-up whatever result it receives.
    dialogs.showHelpDialog(this, message, new HelpDialogs.Callback<Boolean>() {
      @Override
      public void onResult(Boolean result) {
        retryTopup();
      }
    });
  }

  /**
   * Retries the payment - a new request for payment will be sent to the server.
   */
  @Background
  protected void retryTopup() {
    // This uses the amount from the first launch, so the retry asks for the same sum. If the
    // request fails, a dialog appears only when errors came back; otherwise the old page stays
    // loaded.
    Response<TopupResponse> response = app.getNetworkService().topup(
        app.getCustomerRepository().getClientId(),
        app.getContractRepository().getActiveContract().getContractId(),
        amount);

    if (response.getResponseResult() != ResponseResult.OK) {
      if (response.hasErrors()) {
        errorDialogs.showErrors(this, getString(R.string.invalid_amount), response.getErrors());
      }
    } else {
      TopupResponse topupResponse = response.getData();

      // Remove old extras first
      getIntent().removeExtra("paymentTransactionId");
      getIntent().removeExtra("paymentUrl");

      transactionId = topupResponse.getTransactionId();
      url = topupResponse.getTransactionUrl();

      // Set extras again
      getIntent().putExtra("paymentTransactionId", transactionId);
      getIntent().putExtra("paymentUrl", url);

      loadUrl(url);
    }
  }

  @UiThread
  protected void loadUrl(String url) {
    webView.loadUrl(url);
  }

}
