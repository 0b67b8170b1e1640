/*
 * Runs the login screen. When the stored remember-me flag is set and a password is stored, it logs
 * in by itself; otherwise it waits for the login button. Both paths end in login(), which calls
 * the network service off the main thread. On success it stores the customer details and opens
 * either the credential-update screen or the contract list. On failure it wipes cached customer
 * data and stored credentials, then picks a toast or dialog from the error payload. The settings
 * store is the shared state: it holds the remember-me flag and the credentials across launches.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cc.catalysts.kapsch.mcc_android.logic.analytics.TrackerType;
import cc.catalysts.kapsch.mcc_android.logic.settings.SettingsStore;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.model.domain.LoginResult;
import cc.catalysts.kapsch.mcc_android.model.domain.UserDetails;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogs;
import cc.catalysts.kapsch.mcc_android.util.ToastMessages;
import cc.catalysts.kapsch.mcc_android.util.HtmlLinkHelper;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseActivity;
import cc.catalysts.kapsch.mcc_android.view.activities.contractList.ContractListActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.help.HelpActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.posFinder.PosFinderMapActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.resetPassword.ResetPasswordDialog_;
import cc.catalysts.viatoll.mcc_android.R;

import com.google.android.gms.analytics.HitBuilders;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.login_activity_layout)
public class LoginActivity extends BaseActivity {

    @Bean
    SettingsStore loginPreferences;
    @Bean
    ToastMessages messageHelper;
    @Bean
    ErrorDialogs dialogHelper;
    @Bean
    HtmlLinkHelper textHelper;
    /**
     * Kept across recreation: the subclass writes it to and reads it from the saved-instance
     * bundle.
     */
    @InstanceState
    boolean showPassword;

    @ViewById(R.id.editTextUserNameLoginActivity)
    EditText userNameEditText;
    @ViewById(R.id.editTextPasswordLoginActivity)
    EditText passwordEditText;
    @ViewById(R.id.checkboxShowPasswordLogin)
    CheckBox showPasswordCheckBox;
    @ViewById(R.id.checkBoxRememberMe)
    CheckBox rememberMeCheckBox;

    @ViewById(R.id.imageViewHelp)
    ImageView helpImageView;

    @Override
    protected void setupNavigation() {
        app.trackScreen("Login");

        setTitle(R.string.login);
        // Tracking, title and credential cleanup all run before the remembered values are read
        // back below.
        app.clearCredentialsIfConfigured();

        // The checkbox mirrors the stored flag, so the later login() call persists it unchanged.
        // Auto-login needs both the flag and a non-null, non-empty stored password: with the flag
        // set and a stored password of "" the username is filled in but no request is sent.
        rememberMeCheckBox.setChecked(loginPreferences.isRememberMe());
        if (rememberMeCheckBox.isChecked()) {
            // restore the remembered credentials and log in automatically
            userNameEditText.setText(loginPreferences.getUsername());
            String password = loginPreferences.getPassword();
            if ((password != null) && (!password.equals(""))) {
                login(loginPreferences.getUsername(), loginPreferences.getPassword());
            }
        }

        // Reapplies the show-password state, which may have been restored from a saved bundle
        // before this point.
        updatePasswordVisibility();

    }

    /**
     * Applies the current showPassword flag to the single password field.
     */
    private void updatePasswordVisibility() {
        passwordFields.setPasswordVisible(passwordEditText, showPassword);
    }

    @Click(R.id.loginButton)
    protected void onLoginClick() {
        String username = userNameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // Runs before the request, so data cached for another user is gone before this user's
        // login result arrives.
        clearStaleCredentials(username);
        login(username, password);
    }

    @Click(R.id.checkboxShowPasswordLogin)
    public void onShowPasswordClick() {
        // The flag is copied from the checkbox, so the field and the saved state follow whatever
        // the user just set.
        showPassword = showPasswordCheckBox.isChecked();
        updatePasswordVisibility();
    }

    @Click(R.id.loginResetPasswordButton)
    public void onResetPasswordClick() {

        FragmentManager fragmentManager = this.getSupportFragmentManager();

        ResetPasswordDialog_ dialog = new ResetPasswordDialog_();
        // The tag identifies the dialog within the fragment manager.
        dialog.show(fragmentManager, "resetPasswordDialog");

    }

    @Click(R.id.loginFandQButoon)
    public void onQandAClick() {
        // Hands the link from the string resources to whatever app handles ACTION_VIEW, usually a
        // browser.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.visit_tollQandA_link))));
    }

    @Click(R.id.loginPosButton)
    public void onPosFinderClick() {
        PosFinderMapActivity_.intentFor(this).start();
    }

    @Click(R.id.loginHelpButton)
    public void onHelpClick() {
        HelpActivity_.intent(this).start();
    }

    /**
     * Runs on a background thread, because the subclass routes the call through its executor. A
     * response that is neither OK nor ERROR does nothing. All UI feedback goes through the
     * injected toast and dialog helpers rather than touching views directly.
     */
    @Background
    protected void login(
            final String username,
            final String password) {

        Response<LoginResult> resp = app.getNetworkService().login(username, password);

        if (resp.getResponseResult() == ResponseResult.OK) {
            LoginResult loginData = resp.getData();
            // An OK result without a payload is logged as an analytics event, with the username as
            // the label, and shown as a back-office outage.
            if (loginData == null) {
                app
                        .getTracker(TrackerType.APP_TRACKER)
                        .send(new HitBuilders.EventBuilder().setCategory("Unexpected Error")
                                           .setAction("LoginData missing")
                                           .setLabel("User: " + username)
                                           .build());
                dialogHelper.showErrors(this, getString(R.string.BACKOFFICE_UNAVAILABLE), null);
            } else {
                app.getCustomerRepository().setCustomerDetails(loginData.getCustomerDetails());
                // Remember-me is saved only after a successful login and is taken from the
                // checkbox. Unchecking the box and logging in therefore turns auto-login off for
                // the next start.
                loginPreferences.setRememberMe(rememberMeCheckBox.isChecked());

                if (loginData.isMustChangePassword() || loginData.isMustChangeUsername()) {

                    // The entered password is kept in the repository because the update screen
                    // sends it as the current password. NO_HISTORY keeps the update screen out of
                    // the back stack once the user leaves it.
                    app.getCustomerRepository().setUserDetails(new UserDetails(username, password));
                    LoginUpdateDataActivity_.LoginUpdateDataActivityIntentBuilder intentBuilder = LoginUpdateDataActivity_.getIntentBuilder(this);
                    intentBuilder.flags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intentBuilder.start();
                } else {
                    ContractListActivity_.ContractListIntentBuilder intentBuilder = ContractListActivity_.createIntentBuilder(this);
                    intentBuilder.setCalledByLogin(true);
                    // With remember-me set, the contract list starts in a fresh task, so back does
                    // not return to this screen.
                    if (loginPreferences.isRememberMe()) {
                        intentBuilder.flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    intentBuilder.start();
                }

                // FLAG_ACTIVITY_CLEAR_TASK only exists from Honeycomb on, so on older devices the
                // screen removes itself with finish() instead.
                if (loginPreferences.isRememberMe() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) { finish(); }

            }
        } else if (resp.getResponseResult() == ResponseResult.ERROR) {

            // Every server-side failure drops the cached customer data and the stored credentials
            // before any message is chosen.
            app.getCustomerRepository().clear();

            loginPreferences.clearCredentials();

            // Detailed messages need both the loginError map and the error list; if either is
            // missing, the generic missing-data toast is shown.
            if ((resp.getLoginError() != null) && resp.hasErrors()) {

                // Only the first error code decides between the locked-user and wrong-credentials
                // messages.
                if (resp.getErrors().get(0).getErrorCode().equals("USER_LOCKED")) {

                    Integer minutesLocked = resp.getLoginError().get("minutesLocked");
                    // If minutesLocked is 5, the plural text is formatted with 5; a value of 1 or
                    // less shows the fixed one-minute text.
                    if (minutesLocked > 1) {
                        messageHelper.showToast(String.format(getString(R.string.user_locked_for_minutes), minutesLocked));
                    } else {
                        messageHelper.showToastResource(R.string.user_locked_for_minute);
                    }
                } else if ((resp.getLoginError() != null) && (resp.getLoginError().size() != 0)) {
                    // resp.getLoginError() is available
                    Integer remainingAttempts = resp.getLoginError().get("remainingAttempts");
                    // Zero remaining attempts shows the plain authentication error; for example 2
                    // shows the message formatted with 2.
                    if (remainingAttempts == 0) {
                        messageHelper.showToastResource(R.string.AUTENTICATION_ERROR);
                    } else {
                        messageHelper.showToast(String.format(getString(R.string.authentication_error_remaining_attempts), remainingAttempts));
                    }
                } else {
                    // Reached when the loginError map is present but empty; the full error list is
                    // then shown in a dialog.
                    dialogHelper.showErrorsDialog(this, getString(R.string.error), resp.getErrors());
                }
            } else {
                messageHelper.showToastResource(R.string.AUTENTICATION_ERROR_MISSING_DATA);
            }
        }
    }

    /**
     * Clears cached contracts, customer data and the session only when a username is stored and
     * differs from the typed one. For example, a stored "userA" with "userB" typed triggers the
     * clear, while typing "userA" again, or having no stored name, keeps everything.
     */
    private void clearStaleCredentials(
            final String username) {
        if ((loginPreferences.getUsername() != null) && !loginPreferences.getUsername().equals(username)) {
            app.getContractRepository().clear();
            app.getCustomerRepository().clear();
            loginPreferences.clearSession();
        }
    }

    /**
     * The help icon next to the remember-me checkbox opens an explanation that blocks until it is
     * dismissed.
     */
    @Click(R.id.imageViewHelp)
    public void onRememberMeHelpClick() {
        showBlockingDialog(R.string.help_remember_me);
    }


}
