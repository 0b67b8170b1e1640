/*
 * Top-up screen: it reads an amount, checks it against the stored low-value minimum, asks the
 * server for a top-up transaction and opens the payment page for that transaction. init caches the
 * active contract, and every later request uses it. Server amount errors are shown together with
 * the stored limits. The payment page's result codes come back through onActivityResult: on
 * success the fragment notifies its ChangeListeners so that other views can refresh. In mock mode
 * the page is skipped and success is reported right away.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.payment;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.logic.settings.SettingsStore;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupResponse;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.model.domain.GeneralTopupInformation;
import cc.catalysts.kapsch.mcc_android.util.HelpDialogs;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogs;
import cc.catalysts.kapsch.mcc_android.util.ToastMessages;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseFragment;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Payment customer info. Displays the customer money balance, currency and payment dialog.
 */
@EFragment(R.layout.top_up_fragment)
public class TopUpFragment extends BaseFragment {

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
   * Balance currency view.
   */
  @ViewById(R.id.textViewCurrency)
  TextView currencyView;
  /**
   * Amount input.
   */
  @ViewById(R.id.editTextPayment)
  EditText paymentInput;
  /**
   * Amount view.
   */
  @ViewById(R.id.textViewBalanceAmount)
  TextView balanceView;

  /**
   * Holder of the general topup information.
   */
  @Bean
  SettingsStore settingsStore;

  /**
   * Currently active contract.
   */
  Contract contract;

  /**
   * Change listener interface.
   */
  public interface ChangeListener {

    /**
     * Perform the actions on balance or payment data change.
     */
    void onChanged();

  }

  /**
   * List of balance / payment listeners.
   */
  List<ChangeListener> listeners = new ArrayList<>();

  /**
   * Performs the initialization of the view.
   */
  public void init() {
    // Cached once: submitTopup uses this contract, so a later change of the active contract is not
    // seen until init runs again.
    contract = app.getContractRepository().getActiveContract();

    currencyView.setText(app.getCurrency());

    paymentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter or the Done action hides the keyboard. Returning false leaves the event
        // unconsumed, so the default editor action still happens.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
          InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          inputManager.hideSoftInputFromWindow(paymentInput.getWindowToken(), 0);
        }

        return false;
      }
    });
  }

  /**
   * Notifies the balance / payment listeners.
   */
 @UiThread
  protected void notifyListeners() {
    // Marked @UiThread because submitTopup calls it from a background thread. Listeners run in the
    // order they were added, and a listener added twice is called twice.
    for (ChangeListener l : listeners) {
      l.onChanged();
    }
  }

  /**
   * Adds balance - payment listener.
   *
   * @param listener listener to add
   */
  public void addListener(ChangeListener listener) {
    // Duplicates are not filtered, and nothing in this class ever removes a listener.
    listeners.add(listener);
  }

  /**
   * Event handler for click event.
   * Initiates a payment based on the set payment amount field.
   */
  @Click(R.id.buttonPay)
  public void onPayClicked() {
    try {
      // Empty text throws NumberFormatException, which is handled below with the invalid_amount
      // dialog. Only a dot works as the decimal separator, so "10,5" is rejected the same way.
      float amount = Float.parseFloat(paymentInput.getText().toString());

      GeneralTopupInformation generalInfo = settingsStore.getGeneralTopupInformation();

      // Without stored limits there is no threshold here, and the server checks the amount.
      float lowValueThreshold = generalInfo == null ? 0 : Float.parseFloat(generalInfo.get("minimumAllowedLVTopup").replace(',', '.'));
      // A stored minimum such as "5,00" becomes 5.0f. An amount of 4.99 then clears the input and
      // shows the limit through the appendix format, while 5.0 passes. With no stored info the
      // threshold is 0, so only negative amounts stop here. A stored minimum that cannot be parsed
      // also ends in the invalid_amount dialog.
      if (amount < lowValueThreshold) {
        clearInput();
        if (generalInfo != null) {
          dialogs.showHelpDialog(getActivity(), getString(R.string.AMOUNT_LOWER_MINIMUM) + " " +
              String.format(getString(R.string.invalid_payment_amount_error_appendix), lowValueThreshold), null);
        } else {
          dialogs.showHelpDialogResId(getActivity(), R.string.AMOUNT_LOWER_MINIMUM, null);
        }
      } else {
        // submitTopup returns at once because it runs in the background, so the input is cleared
        // before the server answers.
        submitTopup(amount);
        clearInput();
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
      dialogs.showHelpDialogResId(getActivity(), R.string.invalid_amount, null);
    }
  }

  /**
   * Clears the input and hides the keyboard.
   */
  private void clearInput() {
    paymentInput.setText("");
    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    keyboard.hideSoftInputFromWindow(paymentInput.getWindowToken(), 0);
  }

  /**
   * Submit top up to the web service and handles the response.
   */
  @Background
  public void submitTopup(float amount) {
    // A blocking network call, hence @Background; contract must already have been set by init.
    Response<TopupResponse> response = app.getNetworkService().topup(
        app.getCustomerRepository().getClientId(), contract.getContractId(), amount);

    // The dialogs, getString and the payment page need the fragment attached; the user may have
    // left the screen meanwhile.
    if (response.getResponseResult() != ResponseResult.OK) {
      if (response.hasErrors() && isAdded()) {
        GeneralTopupInformation generalInfo = settingsStore.getGeneralTopupInformation();
        // Only a single error with a known code gets the limit appendix. The server's
        // below-minimum error is shown with minimumAllowedHVTopup, while onPayClicked checks
        // minimumAllowedLVTopup.
        if (generalInfo != null && response.getErrors().size() == 1 &&
            response.getErrors().get(0).getErrorCode().equals("AMOUNT_LOWER_MINIMUM")) {
          showAmountError(generalInfo.get("minimumAllowedHVTopup"), response);
        } else if (generalInfo != null && response.getErrors().size() == 1 &&
            response.getErrors().get(0).getErrorCode().equals("AMOUNT_GREATER_MAXIMUM")) {
          showAmountError(generalInfo.get("maximumAllowedTopup"), response);
        } else {
          // Otherwise show the standard invalid amount dialog
          errorDialogs.showErrorsDialog(getActivity(), getString(R.string.invalid_amount), response.getErrors());
        }
      }
    } else if (isAdded()) {
      // In mock mode no payment page opens and no result code comes back, so the listeners are
      // notified here instead.
      if (app.isMockMode()) {
        // In mock mode show success and update lists
        notifier.showToast(app.getString(R.string.payment_success));
        notifyListeners();
      } else {
        TopupResponse topupResponse = response.getData();
        // Request code 1000 and these three extras are what onActivityResult and
        // PaymentWebViewActivity read. Starting through the fragment sends the result back here,
        // and the amount lets the page retry with the same sum.
        PaymentWebViewActivity_.builder(this)
            .extra("paymentUrl", topupResponse.getTransactionUrl())
            .extra("paymentTransactionId", topupResponse.getTransactionId())
            .extra("paymentAmount", amount)
            .startForResult(1000);
      }

    }
  }

  /**
   * Shows the amount error dialog.
   *
   * @param amountText amount
   * @param response response
   */
  private void showAmountError(String amountText, Response<TopupResponse> response) {
    try {
      // A stored limit such as "1000,50" becomes 1000.5f before it is formatted. Text that cannot
      // be parsed falls back to the plain error dialog with no appendix.
      float amount = Float.parseFloat(amountText.replace(',', '.'));
      errorDialogs.showErrorsWithField(getActivity(), getString(R.string.invalid_amount),
          String.format(getString(R.string.invalid_payment_amount_error_appendix), amount), response.getErrors());
    } catch (NumberFormatException e) {
      // There was parsing problem, let's show standard error dialog
      errorDialogs.showErrorsDialog(getActivity(), getString(R.string.invalid_amount), response.getErrors());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 1000: payment web view request; 1001: finished successfully; 1002: canceled
    if (requestCode == 1000) {
      // Any other result code shows nothing, including RESULT_CANCELED when the user presses Back
      // on the payment page without a result being set.
      if (resultCode == 1001) {
        notifier.showToast(app.getString(R.string.payment_success));
        notifyListeners();
      } else if (resultCode == 1002) {
        notifier.showToast(app.getString(R.string.payment_canceled));
      }
    }
  }

}
