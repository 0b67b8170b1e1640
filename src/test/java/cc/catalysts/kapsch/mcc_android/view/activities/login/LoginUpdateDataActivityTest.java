/*
 * Drives the forced credential change that follows a first login. Each test logs the first-login
 * account in through the real login screen, builds the update screen from the intent that login
 * started, then fills in and saves new credentials. A successful save is judged by the next
 * started activity, the stored user details and a fresh login against the network service. Refused
 * saves are judged by a toast or the help dialog, and by the stored password keeping its
 * first-login value.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.view.activities.contractList.ContractListActivity_;
import cc.catalysts.viatoll.mcc_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginUpdateDataActivityTest extends AppTestBase {

    /** Logs the first-login user in from the login screen and opens the screen it leads to. */
    private LoginUpdateDataActivity_ firstLogin() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any text is typed into them.
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextUserNameLoginActivity)).setText("transport");
        ((EditText) login.findViewById(R.id.editTextPasswordLoginActivity)).setText("first-login");
        login.findViewById(R.id.loginButton).performClick();
        // The login answer arrives from background work, so the started intent appears only later;
        // peeking leaves it queued, which lets the next line take it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Fails here if the first-login account is sent anywhere but the update screen, rather
        // than later on a missing view.
        assertEquals(LoginUpdateDataActivity_.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands the update screen whatever extras the login
        // screen put into it.
        LoginUpdateDataActivity_ activity = Robolectric.buildActivity(LoginUpdateDataActivity_.class, next).setup().get();
        // Runs the work the screen posted during setup, so callers get it in a settled state.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * All three fields are set before every click, so each call fully replaces what an earlier
     * call typed.
     */
    private static void save(LoginUpdateDataActivity_ activity, String username, String password, String confirmation) {
        ((EditText) activity.findViewById(R.id.editTextNewUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.editTextNewPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.editTextConfirmPassword)).setText(confirmation);
        activity.findViewById(R.id.saveButton).performClick();
    }

    @Test
    public void newCredentialsAreSavedAndTheContractListOpens() throws Exception {
        LoginUpdateDataActivity_ activity = firstLogin();

        save(activity, "trans2", "new-pass", "new-pass");

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ContractListActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("trans2", app.getCustomerRepository().getUserDetails().getUserName());
        assertEquals("new-pass", app.getCustomerRepository().getUserDetails().getPassword());
        // A fresh login with the new pair shows the change reached the server, not only the local
        // repository.
        assertEquals(ResponseResult.OK, app.getNetworkService().login("trans2", "new-pass").getResponseResult());
    }

    @Test
    public void passwordsMustBeGivenTwiceAlike() throws Exception {
        LoginUpdateDataActivity_ activity = firstLogin();

        save(activity, "trans2", "new-pass", "other");
        // The toast is posted to the main looper, so the looper is idled before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());
        // An empty password and an empty confirmation are equal, yet they get their own message,
        // so emptiness is checked apart from equality.
        save(activity, "trans2", "", "");
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter the password in both fields.", ShadowToast.getTextOfLatestToast());

        // The pause gives background work time to start an activity if it wrongly went ahead;
        // after either refused save, none may have started.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRefusedChangeShowsTheErrorDialog() throws Exception {
        LoginUpdateDataActivity_ activity = firstLogin();

        // The password and its confirmation match, so the refusal checked below comes from the
        // change request itself, not from the form checks.
        save(activity, "trans2", "abc", "abc");

        String message = helpDialogText();
        assertTrue(message, message.startsWith("The credentials could not be changed."));
        // A refused change leaves the stored password at its first-login value.
        assertEquals("first-login", app.getCustomerRepository().getUserDetails().getPassword());
    }
}
