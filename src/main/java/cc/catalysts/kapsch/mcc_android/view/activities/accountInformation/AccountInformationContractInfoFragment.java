/*
 * Shows the active contract: the client id from customer details, the contract id and type, and a
 * list of VRM strings. init fills the fields on every view creation. The VRM list is fetched only
 * while vrms is null: loadVrms asks the network service for the accounts of this client and
 * contract on a background thread, collects each account's VRM and hands the list to showVrms on
 * the UI thread. showVrms caches the list in vrms, so later view rebuilds and restored instances
 * reuse it without another request.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation;

import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.model.domain.Account;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.model.domain.CustomerDetails;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogs;
import cc.catalysts.kapsch.mcc_android.view.activities.NamedFragment;
import cc.catalysts.kapsch.mcc_android.view.activities.accountInformation.vrmlist.VrmListAdapter;
import cc.catalysts.kapsch.mcc_android.view.activities.contractList.ContractListActivity_;
import cc.catalysts.kapsch.mcc_android.view.controls.FilterListView;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.account_information_contractinfo_fragment)
public class AccountInformationContractInfoFragment extends NamedFragment {

	@ViewById(R.id.textViewClientID)
	TextView clientIdField;

	@ViewById(R.id.textViewContractID)
	TextView contractIdField;

	@ViewById(R.id.textViewContractType)
	TextView contractTypeField;

	@ViewById(R.id.filterListViewVRMs)
	FilterListView vrmListView;

	@Bean
	VrmListAdapter vrmListAdapter;

	@Bean
	ErrorDialogs errorHelper;

	/**
	 * Survives recreation through saved instance state; null means the list has not been loaded
	 * yet.
	 */
	@InstanceState
	ArrayList<String> vrms;

	@AfterViews
	public void init() {

		CustomerDetails customerDetails = app.getCustomerRepository().getCustomerDetails();

		if (customerDetails != null) {
			// The numeric client id is shown as decimal text; without customer details the field
			// keeps its layout text.
			clientIdField.setText(Long.toString(customerDetails.getClientId()));
		}

		// showContract dereferences the contract, so it requires an active one; the activity adds
		// this tab only when getActiveContract() is non-null.
		showContract(app.getContractRepository().getActiveContract());

		if (vrms == null) {
			loadVrms();
		} else {
			showVrms(vrms);
		}

	}

	/**
	 * Runs off the main thread because the network call blocks until the response arrives.
	 */
	@Background
	void loadVrms() {
		Response<List<Account>> resp = app.getNetworkService().getAccounts(app.getCustomerRepository().getClientId(), app.getContractRepository().getActiveContract().getContractId());

		ArrayList<String> vrmNumbers = new ArrayList<>();
		if (resp.hasErrors()) {
			// getString needs an attached fragment. When detached, no entry is added and showVrms
			// receives an empty list.
			if (getActivity() != null && isAdded()) {
				errorHelper.showErrors(getActivity(), getString(R.string.account_error), resp.getErrors());
				vrmNumbers.add(getString(R.string.connection_error));
			}
		} else {
			if (resp.getData() != null) {
				for (Account account : resp.getData()) {
					vrmNumbers.add(account.getVrm());
				}
			} else {
				// No errors but null data shows a single connection-error entry in place of the
				// plates, also when the fragment was detached meanwhile.
				vrmNumbers.add(app.getString(R.string.connection_error));
			}
		}
		// Every path ends here, so the result, even an error entry, becomes the cached vrms and is
		// not fetched again.
		showVrms(vrmNumbers);
	}

	public void showContract(Contract contract) {
		contractIdField.setText(Long.toString(contract.getContractId()));
		contractTypeField.setText(contract.getType().getDescription(app));
	}

	@UiThread
	public void showVrms(ArrayList<String> vrmStrings) {
		// Cached before display, so a later init or instance-state save sees the same list.
		this.vrms = vrmStrings;
		vrmListAdapter.setItems(vrmStrings);
		vrmListView.setAdapter(vrmListAdapter);

	}

	@Override
	public int getTitleResId() {
		return R.string.contract_information;
	}

	/**
	 * Opens the contract list screen; the request works only while the fragment is attached.
	 */
	@Click(R.id.textViewshowContractList)
	public void openContractList() {
		ContractListActivity_.createIntentBuilder(getActivity()).start();
	}
}
