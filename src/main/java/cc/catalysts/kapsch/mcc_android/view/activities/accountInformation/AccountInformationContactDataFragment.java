package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation;

import android.widget.EditText;

import cc.catalysts.kapsch.mcc_android.model.domain.CustomerDetails;
import cc.catalysts.kapsch.mcc_android.view.activities.NamedFragment;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.account_information_contact_data_fragment)
public class AccountInformationContactDataFragment extends NamedFragment {


	@ViewById(R.id.editTextTelephoneNumber)
	EditText telephoneField;

	@ViewById(R.id.editTextEmailAddress)
	EditText emailField;

	@AfterViews
	public void init() {
		// This runs on every view creation, so field contents are reset to the stored customer
		// details each time the view is rebuilt. Without stored details the fields stay empty.
		CustomerDetails customerDetails = app.getCustomerRepository().getCustomerDetails();
		if (customerDetails != null) {
			telephoneField.setText(customerDetails.getTelephoneNumber());
			emailField.setText(customerDetails.getEmailAddress());
		}
	}
	
	/**
	 * String resource used as this page's tab title.
	 */
	@Override
	public int getTitleResId() {
		return R.string.contact_data;
	}


}
