/*
 * Helpers for password fields. One switches an EditText between visible and masked text. Another
 * checks a password against its confirmation and shows a toast hint when the input is empty or the
 * two differ. passwordsMatch reads the text of two fields and returns the same result as
 * checkPasswordsMatch.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class PasswordFields {

    @Bean
    ToastMessages toastMessages;

    @RootContext
    Context context;

    public void setPasswordVisible(EditText passwordtextview, boolean pwvisible) {
        if (pwvisible) {
            // Plain text class with no password variation, so the characters are shown.
            passwordtextview.setInputType(InputType.TYPE_CLASS_TEXT);

            // Places the cursor after the last character. For an eight-character password, that is
            // index 8.
            passwordtextview.setSelection(passwordtextview.getText().length());
        } else {
            passwordtextview.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);

            passwordtextview.setSelection(passwordtextview.getText().length());
        }
    }

    public boolean checkPasswordsMatch(String password, String confirmPassword) {
        boolean passwordsMatch = false;

        // The empty check comes first, so two empty strings get the "enter in both fields" hint
        // instead of counting as a match.
        if (password.equals("") || confirmPassword.equals("")) {
            toastMessages.showToast(context.getString(R.string.enter_password_in_both_fields_hint));
        } else {

            if (password.equals(confirmPassword)) {
                passwordsMatch = true;
            } else {
                toastMessages.showToast(context.getString(R.string.same_password_hint));
            }
        }

        return passwordsMatch;
    }

    public boolean passwordsMatch(EditText mInput1, EditText mInput2) {
        // If either field is null, the method returns false without showing a toast.
        if (mInput1 != null && mInput2 != null) {

            String password1 = mInput1.getText().toString();
            String password2 = mInput2.getText().toString();

            return checkPasswordsMatch(password1, password2);
        } else {
            return false;
        }
    }

}
