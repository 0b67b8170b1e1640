/*
 * Shows the active contract's balance, currency, as-of date and ID, and lets the user reload them
 * from the network. init fills the views from the contract repository and records the amount
 * view's normal text colour. onRefreshClick throttles requests and then starts refreshBalance off
 * the main thread, which stores the fetched contracts and reselects the active one by ID. Updates
 * that read strings or resources check isActivityReady first, because a background result can
 * arrive after the fragment has been detached.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.payment;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.model.domain.Balance;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.util.DateFormatter;
import cc.catalysts.kapsch.mcc_android.util.ToastMessages;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseFragment;
import cc.catalysts.kapsch.mcc_android.view.activities.accountInformation.AccountInformationActivity;
import cc.catalysts.kapsch.mcc_android.view.activities.accountInformation.AccountInformationActivity_;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment containing contract balance and related functionality.
 */
@EFragment(R.layout.contract_balance_fragment)
public class ContractBalanceFragment extends BaseFragment {

    @ViewById(R.id.textViewBalanceCurrency) TextView currencyView;
    @ViewById(R.id.textViewBalanceAmount) TextView amountView;
    @ViewById(R.id.textViewBalanceDate) TextView dateView;
    @ViewById(R.id.textViewContractID) TextView contractIdView;

    @Bean ToastMessages messageHelper;
    @Bean DateFormatter dateFormatter;

    /**
     * Active contract as read in init. refreshBalance uses its ID to find the fresh copy and does
     * not reassign this field.
     */
    Contract contract;
    /**
     * Text colour of the amount view before any change. It is restored for zero or positive
     * balances after a negative one has turned the text red.
     */
    int defaultAmountColor;
    /**
     * Time of the last accepted refresh. It stays null until the first one, so the first click is
     * never throttled.
     */
    Date lastRefresh;

    /**
     * Needs the views bound before it runs. With no active contract, the balance and ID views keep
     * their layout text.
     */
    public void init() {
        contract = app.getContractRepository().getActiveContract();
        if (contract != null) {
            showBalance(contract.getBalance());
            contractIdView.setText(Long.toString(contract.getContractId()));
        }

        // In the subclass, showAmount is posted to the main looper. This capture therefore still
        // runs before that posted colour update, even though showBalance is called first.
        defaultAmountColor = amountView.getTextColors().getDefaultColor();
    }

    @Click(R.id.buttonRefresh)
    public void onRefreshClick() {

        // Integer division truncates the gap to whole seconds. A click 5.9 s after the last
        // accepted refresh counts as 5 and is refused, while one after 6 s passes. A refused click
        // leaves lastRefresh unchanged, so the window is measured from the last accepted refresh.
        Date now = new Date();

        // refreshes are throttled to one every 5 seconds unless the limit is disabled
        if ((lastRefresh != null)
                && !app.isRefreshLimitDisabled()
                && ((now.getTime() - lastRefresh.getTime()) / 1000) <= 5) {
            messageHelper.showToast(app.getString(R.string.balance_refresh_time_frame_warning));
            return;
        }

        // Stamped before the request starts, so a request that later fails still counts toward the
        // throttle.
        lastRefresh = new Date();
        refreshBalance();
    }

    @Click(R.id.buttonShowContractInfo)
    public void onContractInfoClick() {
        // Opens the account information screen with tab number 2 passed as an extra.
        AccountInformationActivity_
                .createIntentBuilder(getActivity())
                .extra(AccountInformationActivity.tabNumberExtraKey(), 2)
                .start();
    }

    /**
     * Fills all three display views from a balance. The date comes from the repository's last
     * contracts refresh date, whereas refreshBalance dates the display from the balance itself.
     */
    public void showBalance(Balance balance) {
        currencyView.setText(getString(R.string.balance) + " (" + app.getCurrency() + ")");
        showAmount(balance);
        showDate(app.getContractRepository().getContractsRefreshDate());
    }

    @UiThread
    void showDate(Date date) {
        // getString throws when the fragment is not attached, so a late posted update is dropped
        // instead.
        if (isActivityReady()) {
            dateView.setText(getString(R.string.as_of) + " " + dateFormatter.formatDate(date));
        }
    }

    @UiThread
    public void showAmount(Balance balance) {
        // Example: an amount of -12.5 turns the text red, while 0 or 40 restore the default
        // colour. The red branch needs getResources, so it is skipped while detached.
        if (balance.getAmount() < 0) {
            if (isActivityReady()) {
                amountView.setTextColor(getResources().getColor(R.color.red));
            }
        }
        else {
            amountView.setTextColor(defaultAmountColor);
        }
        amountView.setText(numberFormatter.formatNumber(balance.getAmount()));
    }

    @UiThread
    void showConnectionError() {
        if (isActivityReady()) {
            // Replaces only the amount with the error text; currency, date and colour stay as they
            // were.
            amountView.setText(R.string.connection_error);
        }
    }
    /**
     * Runs off the main thread, and the show calls it makes are posted back. On success the
     * store's contract list is replaced, and the selection is replaced by the fresh copy with the
     * same contract ID; without such a copy the selection stays.
     */
    @Background
    public void refreshBalance() {
        // Runs on a background thread, so the network call may block. The client ID comes from the
        // customer repository.
        Response<List<Contract>> response = 
                app.getNetworkService().getContracts(app.getCustomerRepository().getClientId());
        
        if (response.getResponseResult() == ResponseResult.OK) {
            List<Contract> contracts = response.getData();
            // The whole list is replaced before the lookup, so findContractById searches the fresh
            // data.
            app.getContractRepository().setContracts(contracts);

            // No contract chosen, or the chosen one is gone from the list: told as an error.
            Contract updatedContract = contract == null ? null : app.getContractRepository().findContractById(contract.getContractId());
            if (updatedContract == null) {
                showConnectionError();
                return;
            }
            app.getContractRepository().setActiveContract(updatedContract);
            showAmount(updatedContract.getBalance());
            // Dated from the fetched balance, not from the repository refresh date used by
            // showBalance.
            showDate(updatedContract.getBalance().getBalanceDate());
        } else {
            // Any non-OK result shows the same error text as a missing contract.
            showConnectionError();
        }

    }

    /**
     * True only while the fragment is added and still has an activity.
     */
    private boolean isActivityReady() {
        FragmentActivity activity = getActivity();
        return isAdded()  && activity != null;
    }

}
