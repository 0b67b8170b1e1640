/*
 * Robolectric tests for the login screen, driven through its real fields and buttons. start()
 * builds the screen and flushes the looper, the static logIn overload types credentials and clicks
 * login, and toastAfter waits for the next toast. Results arrive in the background and are read
 * from toasts, the settings store and the next started activity. The tests cover the launcher
 * entry, a successful login, error and lockout messages, a missing server, remember-me auto login,
 * password visibility, the help dialog's lifecycle and the link buttons.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.view.activities.contractList.ContractListActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.help.HelpActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.posFinder.PosFinderMapActivity_;
import cc.catalysts.viatoll.mcc_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    private LoginActivity_ start() {
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Unlike the inherited logIn(username, password), this goes through the screen's own fields
     * and button.
     */
    private static void logIn(LoginActivity_ activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.editTextUserNameLoginActivity)).setText(username);
        ((EditText) activity.findViewById(R.id.editTextPasswordLoginActivity)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    /**
     * ShadowToast keeps the latest text across attempts, so the test waits for text that differs
     * from previous. With null, any shown toast counts.
     */
    private String toastAfter(String previous) throws Exception {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(previous));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startsToTheLoginScreen() {
        // The package's launch intent must name the login screen, which proves it is the launcher
        // entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity_.class.getName(), launch.getComponent().getClassName());

        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("", ((EditText) activity.findViewById(R.id.editTextUserNameLoginActivity)).getText().toString());
        assertNotNull((EditText) activity.findViewById(R.id.editTextPasswordLoginActivity));
        assertNotNull((CheckBox) activity.findViewById(R.id.checkBoxRememberMe));
        for (int button : new int[]{R.id.loginButton, R.id.loginResetPasswordButton, R.id.loginFandQButoon, R.id.loginPosButton, R.id.loginHelpButton}) {
            assertNotNull((Button) activity.findViewById(button));
        }
    }

    @Test
    public void logsInToTheContractList() throws Exception {
        LoginActivity_ activity = start();

        logIn(activity, "anna", "anna-secret");

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContractListActivity_.class.getName(), next.getComponent().getClassName());
        // The contract list is told it was called by login, so it will fetch contracts; the
        // customer repository now holds client id 1001.
        assertTrue(next.getBooleanExtra("calledByLogin", false));
        assertEquals(1001, app.getCustomerRepository().getClientId());
    }

    @Test
    public void loginErrorsTellWhatWentWrongAndClearTheSession() throws Exception {
        LoginActivity_ activity = start();

        // The first wrong password reports 2 attempts left and leaves no stored password.
        logIn(activity, "anna", "wrong");
        assertEquals("Wrong username or password. 2 attempts left.", toastAfter(null));
        assertNull(SingletonSettingsStore.getInstance(app).getPassword());

        // The second failure's text is captured only to tell it apart from the third, which locks
        // the account for 15 minutes.
        logIn(activity, "anna", "wrong");
        String toast = toastAfter("Wrong username or password. 2 attempts left.");
        logIn(activity, "anna", "wrong");
        assertEquals("Your account is locked for 15 minutes.", toastAfter(toast));

        // An unknown user gets a generic "Login failed." and no screen is started.
        logIn(activity, "nobody", "secret");
        assertEquals("Login failed.", toastAfter("Your account is locked for 15 minutes."));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServerShowsTheNoConnectionToast() throws Exception {
        LoginActivity_ activity = start();
        // Unplugged after start(), so only the login request itself meets the missing server.
        unplugBackOffice();

        logIn(activity, "anna", "anna-secret");

        assertEquals("No connection to the server.", toastAfter(null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rememberMeLogsInByItselfOnTheNextStart() throws Exception {
        // With remember-me checked, the next start() fills in the user name and logs in by itself.
        // Waiting with peek leaves the intent in place for the get below.
        LoginActivity_ first = start();
        ((CheckBox) first.findViewById(R.id.checkBoxRememberMe)).setChecked(true);
        logIn(first, "anna", "anna-secret");
        waitUntil(() -> shadowOf(first).getNextStartedActivity() != null);

        LoginActivity_ next = start();

        assertEquals("anna", ((EditText) next.findViewById(R.id.editTextUserNameLoginActivity)).getText().toString());
        waitUntil(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertEquals(ContractListActivity_.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutRememberMeTheNextStartWaitsForTheUser() throws Exception {
        LoginActivity_ first = start();
        logIn(first, "anna", "anna-secret");
        waitUntil(() -> shadowOf(first).getNextStartedActivity() != null);

        LoginActivity_ next = start();

        assertEquals("", ((EditText) next.findViewById(R.id.editTextUserNameLoginActivity)).getText().toString());
        // Waits a fixed time and flushes the looper to give any automatic login a chance to run;
        // none may start a screen.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void showPasswordAndRememberMeHelp() throws Exception {
        LoginActivity_ activity = start();
        EditText password = (EditText) activity.findViewById(R.id.editTextPasswordLoginActivity);

        // Each click toggles the field between plain text and TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD.
        activity.findViewById(R.id.checkboxShowPasswordLogin).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        activity.findViewById(R.id.checkboxShowPasswordLogin).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        activity.findViewById(R.id.imageViewHelp).performClick();
        assertEquals(activity.getString(R.string.help_remember_me), helpDialogText());
    }

    @Test
    public void theRememberMeHelpGoesWithItsScreen() {
        // The help dialog belongs to its activity, so recreating the activity must dismiss it.
        ActivityController<LoginActivity_> controller = Robolectric.buildActivity(LoginActivity_.class).setup();
        controller.get().findViewById(R.id.imageViewHelp).performClick();
        Dialog help = ShadowDialog.getLatestDialog();

        controller.recreate();

        assertFalse(help.isShowing());
    }

    @Test
    public void theLinksOpenTheirScreens() {
        LoginActivity_ activity = start();

        // The Q&A button opens an ACTION_VIEW intent for the link resource, while the POS and help
        // buttons start their screens.
        activity.findViewById(R.id.loginFandQButoon).performClick();
        Intent questions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, questions.getAction());
        assertEquals(activity.getString(R.string.visit_tollQandA_link), questions.getDataString());

        activity.findViewById(R.id.loginPosButton).performClick();
        assertEquals(PosFinderMapActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.loginHelpButton).performClick();
        assertEquals(HelpActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
