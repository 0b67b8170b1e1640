/*
 * Robolectric tests of the password-reset dialog opened from the login screen. openDialog builds
 * the login activity, clicks its reset button and returns the dialog's view. It must run first,
 * since it sets the login field that the tests later inspect. submit fills in the four fields and
 * presses reset. The tests then check the toast, the help dialog text and whether the dialog is
 * still present.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.resetPassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.kapsch.mcc_android.view.activities.login.LoginActivity_;
import cc.catalysts.viatoll.mcc_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordDialogTest extends AppTestBase {

    private LoginActivity_ login;

    private View openDialog() {
        login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.loginResetPasswordButton).performClick();
        // Runs the fragment transaction that the click queued, so the dialog has been added before
        // findFragmentByTag looks it up.
        ShadowLooper.idleMainLooper();
        return ((ResetPasswordDialog_) login.getSupportFragmentManager().findFragmentByTag("resetPasswordDialog")).getView();
    }

    private static void submit(View dialog, String username, String firstName, String surName, String email) {
        ((EditText) dialog.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) dialog.findViewById(R.id.editTextFirstName)).setText(firstName);
        ((EditText) dialog.findViewById(R.id.editTextSurName)).setText(surName);
        ((EditText) dialog.findViewById(R.id.editTextEmailAddress)).setText(email);
        dialog.findViewById(R.id.buttonResetPassword).performClick();
    }

    @Test
    public void aMatchingUserGetsANewPassword() throws Exception {
        View dialog = openDialog();

        submit(dialog, "anna", "Anna", "Nowak", "anna@example.com");

        // The outcome is awaited rather than asserted at once: first the success toast, then the
        // dialog's removal from the fragment manager.
        waitUntil(() -> "Your password has been reset.".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag("resetPasswordDialog") == null);
    }

    @Test
    public void missingFieldsAndUnknownUsersShowTheErrorDialog() throws Exception {
        View dialog = openDialog();

        // First name and e-mail are left empty, so the error message must list both as required.
        submit(dialog, "anna", "", "Nowak", "");
        String message = helpDialogText();
        assertTrue(message, message.startsWith("The password could not be reset."));
        assertTrue(message, message.contains("First name is required.") && message.contains("E-mail is required."));

        // Forgets the dialogs shown so far, so the first error dialog cannot stand in for the
        // answer to the second submit.
        ShadowDialog.reset();
        submit(dialog, "anna", "Maria", "Nowak", "anna@example.com");
        message = helpDialogText();
        assertTrue(message, message.contains("No user matches these details."));
        // Neither submit succeeded, so no toast may have appeared.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
