/*
 * Runs the screen where a newly logged-in user must set a new username and password. Save checks
 * that the two password fields match, then sends the update off the main thread. The update
 * carries the client id and the current password, both taken from the customer repository that the
 * login screen filled. On success the new credentials replace the stored ones, remember-me is
 * saved from the checkbox and the contract list opens. Errors appear in a dialog.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.logic.settings.SettingsStore;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.model.domain.UserDetails;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogs;
import cc.catalysts.kapsch.mcc_android.util.ToastMessages;
import cc.catalysts.kapsch.mcc_android.util.HtmlLinkHelper;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseActivity;
import cc.catalysts.kapsch.mcc_android.view.activities.contractList.ContractListActivity_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.login_update_data_activity_layout)
public class LoginUpdateDataActivity extends BaseActivity {

    @Bean
    SettingsStore loginPreferences;
    @Bean
    ToastMessages messageHelper;
    /**
     * Refers to the same application instance as the inherited app field; both are used below.
     */
    @App
    MCCApplication application;
    @Bean
    ErrorDialogs dialogHelper;
    @Bean
    HtmlLinkHelper textHelper;

    @ViewById(R.id.checkboxShowPasswordInitialLogin)
    CheckBox showPasswordCheckBox;
    @InstanceState
    boolean showPassword;
    @ViewById(R.id.editTextNewPassword)
    EditText newPasswordEditText;
    @ViewById(R.id.editTextConfirmPassword)
    EditText confirmPasswordEditText;
    @ViewById(R.id.editTextNewUsername)
    EditText newUsernameEditText;
    @ViewById(R.id.checkBoxRememberMeInitialLogin)
    CheckBox rememberMeCheckBox;
    @ViewById(R.id.textViewInfo)
    TextView infoTextView;

    @Override
    protected void setupNavigation() {
        app.trackScreen("Initial Login");

        textHelper.setLinkText(infoTextView, R.string.login_update_info_text);

        // The checkbox is only ever switched on here, to match a stored remember-me; otherwise it
        // keeps its layout default.
        if (loginPreferences.isRememberMe()) {
            rememberMeCheckBox.setChecked(true);
        }

        updatePasswordVisibility();
    }

    /**
     * Both new-password fields follow the single showPassword flag.
     */
    public void updatePasswordVisibility() {
        passwordFields.setPasswordVisible(newPasswordEditText, showPassword);
        passwordFields.setPasswordVisible(confirmPasswordEditText, showPassword);
    }

    @Click(R.id.saveButton)
    protected void save() {
        String newUserName = newUsernameEditText.getText().toString();

        // A request is sent only when the two password fields match.
        boolean passwordsMatch = passwordFields.passwordsMatch(newPasswordEditText, confirmPasswordEditText);

        if (passwordsMatch) {
            String password = newPasswordEditText.getText().toString();
            saveCredentials(newUserName, password);
        }

    }

    @Click(R.id.checkboxShowPasswordInitialLogin)
    public void onShowPasswordClick() {
        showPassword = showPasswordCheckBox.isChecked();
        updatePasswordVisibility();
    }

    /**
     * Runs on a background thread through the subclass. It needs customer details and user details
     * already in the repository, which the login screen stores before opening this screen.
     */
    @Background
    protected void saveCredentials(
            String username,
            String password) {

        // the current password of the stored user authorizes the change
        Response<String> resp = application
                .getNetworkService()
                .updateUserDetails(application.getCustomerRepository()
                                  .getCustomerDetails()
                                  .getClientId(), username, password, app.getCustomerRepository().getUserDetails().getPassword());

        if (resp.getResponseResult() == ResponseResult.OK) {
            // The repository now holds the new password, so any later update authorizes with it.
            application.getCustomerRepository().setUserDetails(new UserDetails(username, password));
            loginPreferences.setRememberMe(rememberMeCheckBox.isChecked());

            ContractListActivity_.ContractListIntentBuilder intentBuilder = ContractListActivity_.createIntentBuilder(this);
            if (loginPreferences.isRememberMe()) {
                // With remember-me set, the contract list gets the close-on-exit extra and starts
                // in a cleared task.
                intentBuilder.extra("closeOnExitExtra", true);
                intentBuilder.flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intentBuilder.start();

            // Closes this screen so back does not return to the credential form.
            finish();

        } else if (resp.getResponseResult() == ResponseResult.ERROR) {

            // An error response without an error list shows nothing.
            if (resp.hasErrors()) { dialogHelper.showErrors(this, getString(R.string.update_credentials_error), resp
                    .getErrors()); }
        }
    }

    @Click(R.id.imageViewHelp)
    public void onRememberMeHelpClick() {
        // Same blocking remember-me help as on the login screen.
        showBlockingDialog(R.string.help_remember_me);
    }
}
