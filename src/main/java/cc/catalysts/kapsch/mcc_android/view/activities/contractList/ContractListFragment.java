/*
 * Shows the current client's contracts and lets the user pick one to pay for. refreshData starts
 * two background loads: loadContracts takes the list from the contract repository or the network
 * and hands it to showContracts, while loadTopupInformation stores the top-up parameters in
 * settingsStore. onResume reloads when the repository's refresh date is later than this fragment's
 * last load.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.contractList;

import android.os.Build;
import android.widget.ListView;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.logic.settings.SettingsStore;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.model.domain.GeneralTopupInformation;
import cc.catalysts.kapsch.mcc_android.util.DateFormatter;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogs;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseFragment;
import cc.catalysts.kapsch.mcc_android.view.activities.contractList.adapter.ContractListAdapter;
import cc.catalysts.kapsch.mcc_android.view.activities.payment.PaymentActivity_;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.contract_list_fragment)
public class ContractListFragment extends BaseFragment {

    @ViewById(R.id.listViewContracts)
    ListView contractListView;

    @ViewById(R.id.textViewContractListHeadline)
    TextView headlineView;

    @ViewById(R.id.textViewLastAccountsRefreshDate)
    TextView lastRefreshView;

    @Bean
    ContractListAdapter adapter;

    @Bean
    ErrorDialogs errorHandler;

    @Bean
    DateFormatter dateFormatter;

    @Bean
    SettingsStore settingsStore;

    /**
     * Saved with the instance state, so the post-login fetch repeats only until one succeeds;
     * refreshed and lastRefreshDate start over with each new instance.
     */
    @InstanceState
    boolean initialRefreshDone;
    boolean refreshed;
    Date lastRefreshDate;

    @AfterViews
    public void refreshData() {
        // The time is taken as loading starts; both loads run on background threads, so the data
        // arrives after this method returns.
        lastRefreshDate = new Date();
        refreshed = true;

        loadContracts();
        loadTopupInformation();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: if the last load here was at 10:00 and the repository date is 10:05, before()
        // is true and both loads rerun; with either date null, only an unset refreshed flag
        // triggers a reload.
        final Date date = app.getContractRepository().getContractsRefreshDate();

        // Reload when the stored contracts were refreshed after the last load here
        if (!refreshed || (lastRefreshDate != null && date != null && lastRefreshDate.before(date)))
            refreshData();

        // Redraws the rows on every resume, whether or not a reload started.
        adapter.notifyDataSetChanged();
    }

    @Background
    public void loadTopupInformation()
    {
        Response<GeneralTopupInformation> topupInformationResponse = app.getNetworkService().getTopupParameters();
        // A non-OK result without errors is dropped silently; only OK data reaches settingsStore.
        if(topupInformationResponse.getResponseResult() != ResponseResult.OK && topupInformationResponse.hasErrors()) {
            // The dialog and getString need the fragment attached; the user may have left meanwhile.
            if (isAdded()) {
                errorHandler.showErrorsDialog(getActivity(), getString(R.string.error), topupInformationResponse.getErrors());
            }
        }else if(topupInformationResponse.getResponseResult() == ResponseResult.OK){
            settingsStore.setGeneralTopupInformation(topupInformationResponse.getData());
        }
    }

    @Background
    public void loadContracts() {
        // A null list means nothing is stored; an empty list counts as stored and is shown without
        // a fetch. calledByLogin is read from the host activity.
        List<Contract> contracts = app.getContractRepository().getContracts();

        // Fetch from the server if nothing is stored, or once right after login
        if (contracts == null || (!initialRefreshDone && ((ContractListActivity)getActivity()).calledByLogin)) {
            Response<List<Contract>> response = app.getNetworkService().getContracts(app.getCustomerRepository().getClientId());

            // Any non-OK result sets the connection-error headline, and ERROR also opens the
            // dialog. The return leaves the list and initialRefreshDone unchanged, so the next
            // load tries again.
            if (response.getResponseResult() != ResponseResult.OK) {
                if (response.getResponseResult() == ResponseResult.ERROR) {
                    showStatusMessage(R.string.connection_error);
                    if (isAdded()) {
                        errorHandler.showErrorsDialog(getActivity(), getString(R.string.connection_error), response.getErrors());
                    }
                } else {
                    showStatusMessage(R.string.connection_error);
                }

                return;
            }

            app.getContractRepository().setContracts(response.getData());
            // Reads the list back from the repository, so the list shown is whatever it keeps.
            contracts = app.getContractRepository().getContracts();
            initialRefreshDone = true;
        }

        showContracts(contracts);
    }

    @UiThread
    public void showStatusMessage(final int statusResId) {
        headlineView.setText(statusResId);
    }

    @UiThread
    public void showContracts(final List<Contract> contracts) {
        // Skipped when detached, since getString needs an attached fragment.
        if (isAdded()) {
            headlineView.setText(R.string.selectContract);

            adapter.setContracts(contracts);
            contractListView.setAdapter(adapter);
            selectCurrentContract();
            adapter.notifyDataSetChanged();

            lastRefreshView.setText(getString(R.string.last_update) + ": " + dateFormatter.format(app.getContractRepository().getContractsRefreshDate()));
        }
    }

    /**
     * The position returned by indexOf becomes both the adapter's selected position and the list's
     * checked row; -1 or no active contract leaves the selection as it was.
     */
    private void selectCurrentContract() {
        final Contract currentContract = app.getContractRepository().getActiveContract();
        if(currentContract != null) {
            int pos = adapter.indexOf(currentContract);

            if (pos != -1) {
                adapter.setSelectedPosition(pos);
                contractListView.setItemChecked(pos, true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @ItemClick(R.id.listViewContracts)
    public void onContractSelected(int position) {
        // The adapter's selected position is updated here only below Honeycomb.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            adapter.setSelectedPosition(position);

        adapter.notifyDataSetChanged();
        // Set before the payment screen starts, so the chosen contract is already in the
        // repository when it opens.
        app.getContractRepository().setActiveContract(adapter.getContract(position));

        PaymentActivity_.intent(this).start();
    }
}
