/*
 * Shows the signed-in user's name and login name, and lets the user change the login name and
 * password. In read-only mode the fields are filled from the customer repository and the
 * new/confirm password rows are hidden. The edit, save and cancel callbacks from
 * NamedEditableFragment switch the fields between enabled and disabled and show or hide those
 * rows. Saving checks the input on the main thread, clears the password fields, leaves edit mode
 * and passes the copied values to updateCredentials. That method calls the network service off the
 * main thread and, on success, stores the new credentials in the repository.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.logic.settings.CustomerRepository;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.model.domain.UserDetails;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogs;
import cc.catalysts.kapsch.mcc_android.util.PasswordFields;
import cc.catalysts.kapsch.mcc_android.util.ToastMessagesMainThread;
import cc.catalysts.kapsch.mcc_android.view.activities.NamedEditableFragment;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.account_information_userinfo_fragment)
public class AccountInformationUserInfoFragment extends NamedEditableFragment {

    @Bean
    PasswordFields passwordHelper;

    @Bean
    ErrorDialogs dialogHelper;

    @ViewById(R.id.editTextOldPassword)
    EditText oldPassword;

    @ViewById(R.id.editTextNewPassword)
    EditText newPassword;

    @ViewById(R.id.editTextConfirmPassword)
    EditText confirmPassword;

    @ViewById(R.id.textViewFirstName)
    TextView firstNameLabel;

    @ViewById(R.id.editTextFirstName)
    EditText firstName;

    @ViewById(R.id.textViewSurName)
    TextView surNameLabel;

    @ViewById(R.id.editTextSurName)
    EditText surName;

    @ViewById(R.id.editTextUserName)
    EditText userName;

    @ViewById(R.id.checkboxShowPassword)
    CheckBox showPasswordCheckBox;

    @ViewById
    TextView newPasswordLabel;

    @ViewById
    TextView confirmPasswordLabel;

    @ViewById
    TextView oldPasswordLabel;

    /**
     * Not injected but set in init, so it is null until the views are bound; fillFields and
     * onSaveRequested rely on init having run first.
     */
    CustomerRepository customerRepository;

    @AfterViews
    public void init() {
        customerRepository = application.getCustomerRepository();
        // Only a read-only start hides the new/confirm rows and loads stored values here. A
        // fragment restored in edit mode keeps the field contents and row visibility the views
        // already have.
        if (!editing) {
            setPasswordRowsVisible(View.GONE);
            fillFields();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the checkbox state to all three password fields on every resume, so masking
        // matches the checkbox even after the views were rebuilt or restored.
        onShowPasswordToggled(showPasswordCheckBox);
    }

    private void fillFields() {
        // Without stored customer details, as on the contact data page, the fields stay as they are.
        if (!customerRepository.hasCustomerDetails()) {
            return;
        }
        // For a company the first-name row is hidden and the surname label becomes the company
        // name, so surName shows the company name taken from getLastName.
        if (customerRepository.getCustomerDetails().isCompany()) {
            firstName.setVisibility(View.GONE);
            firstNameLabel.setVisibility(View.GONE);
            surNameLabel.setText(R.string.company_name);
        } else {
            firstName.setText(customerRepository.getCustomerDetails().getFirstName());
        }
        // Clears the three password fields, so a cancelled edit leaves no typed passwords behind.
        newPassword.setText("");
        confirmPassword.setText("");
        oldPassword.setText("");
        surName.setText(customerRepository.getCustomerDetails().getLastName());
        userName.setText(customerRepository.getUserDetails().getUserName());
    }

    @Override
    public int getTitleResId() {
        return R.string.user_information;
    }

    @Override
    public void onEditStarted() {
        setEditable(true);
    }

    @Override
    public void onEditCancelled() {
        setEditable(false);
    }

    @Override
    public void onSaveRequested() {
        final String userName = this.userName.getText().toString();
        final String newPassword = this.newPassword.getText().toString();
        final String oldPassword = this.oldPassword.getText().toString();
        boolean passwordValid = false;

        // The password counts as valid only when passwordHelper reports that new and confirm match
        // and the old password equals the one held in the stored user details.
        if (this.passwordHelper.passwordsMatch(this.newPassword, this.confirmPassword)
                && this.customerRepository.getUserDetails().getPassword().equals(oldPassword)) {
            passwordValid = true;
        }

        // The empty-field check comes before the password check. An empty user name or new
        // password always gives the no_empty_fields toast, even when the old password is also
        // wrong.
        if (userName.equals("") || newPassword.equals("")) {
            ((AccountInformationActivity) getActivity()).toastMessages.showToastForDuration(R.string.no_empty_fields, 10L);
        } else if (!passwordValid) {
            ((AccountInformationActivity) getActivity()).toastMessages.showToastForDuration(R.string.wrong_password, 10L);
        } else {
            // The fields are cleared and edit mode ends before the request starts. The values were
            // already copied into the locals above, so the background call still receives them.
            this.newPassword.setText("");
            this.confirmPassword.setText("");
            this.oldPassword.setText("");
            this.stopEditing();
            updateCredentials(userName, newPassword, oldPassword);
        }
    }

    /**
     * Runs off the main thread through the subclass override and reads state through app rather
     * than the views. Only an OK result replaces the stored user details with the new name and
     * password. An ERROR result with errors opens a dialog only while the fragment is still added,
     * because getActivity needs an attached fragment. Any other result is silent.
     */
    @Background
    protected void updateCredentials(String userName, String newPassword, String oldPassword) {
        Response response = app.getNetworkService()
                .updateUserDetails(app.getCustomerRepository()
                        .getCustomerDetails()
                        .getClientId(), userName, newPassword, oldPassword);
        if (response.getResponseResult() == ResponseResult.OK) {
            app.getCustomerRepository().setUserDetails(new UserDetails(userName, newPassword));
            // The application-wide toasts that the activity also uses, as the user may have left it.
            ToastMessagesMainThread.getInstance(app).showToastResource(R.string.changes_saved);
        } else if (response.getResponseResult() == ResponseResult.ERROR && response.hasErrors() && isAdded()) {
            dialogHelper.showErrors(getActivity(), getString(R.string.update_credentials_error), response.getErrors());
        }
    }

    @Override
    protected void onCancelItemSelected() {
        // Restores the stored values before the base class handles leaving edit mode.
        fillFields();
        super.onCancelItemSelected();
    }

    private void setEditable(boolean editable) {
        userName.setEnabled(editable);
        oldPassword.setEnabled(editable);
        newPassword.setEnabled(editable);
        confirmPassword.setEnabled(editable);

        // Branches on the base class's editing flag, not on the editable argument, so it depends
        // on that flag already matching the requested state. In read-only mode the old password is
        // always masked, whatever the checkbox says.
        if (!editing) {
            passwordHelper.setPasswordVisible(oldPassword, false);
            setPasswordRowsVisible(View.GONE);
        } else {
            passwordHelper.setPasswordVisible(oldPassword, showPasswordCheckBox.isChecked());
            setPasswordRowsVisible(View.VISIBLE);
        }
    }

    private void setPasswordRowsVisible(int visible) {
        newPassword.setVisibility(visible);
        confirmPassword.setVisibility(visible);
        newPasswordLabel.setVisibility(visible);
        confirmPasswordLabel.setVisibility(visible);

        // The label follows oldPassword's enabled state, so setEditable must enable the fields
        // before calling this, as it does. Editable shows the old-password text; read-only shows
        // the plain password text.
        oldPasswordLabel.setText(
                oldPassword.isEnabled()
                        ? getString(R.string.old_password)
                        : getString(R.string.password)
        );

        showPasswordCheckBox.setVisibility(visible);
    }

    @Click(R.id.checkboxShowPassword)
    void onShowPasswordToggled(View view) {
        // Casts to CheckBox; both the click binding and onResume pass showPasswordCheckBox itself.
        final boolean checked = ((CheckBox) view).isChecked();
        this.passwordHelper.setPasswordVisible(oldPassword, checked);
        this.passwordHelper.setPasswordVisible(newPassword, checked);
        this.passwordHelper.setPasswordVisible(confirmPassword, checked);
    }
}
