/*
 * Collects a username, first name, surname and email address in a dialog, then asks the network
 * service to reset that account's password. A click on the reset button reads the four fields on
 * the UI thread and passes the strings to resetPassword, which runs off the main thread. The
 * outcome either shows a success toast and closes the dialog, or shows an error dialog. The view
 * fields, helper instances and thread switching are supplied by the ResetPasswordDialog_ subclass.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.resetPassword;

import android.app.Dialog;
import android.widget.EditText;

import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogs;
import cc.catalysts.kapsch.mcc_android.util.ToastMessages;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseDialogFragment;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_reset_password)
public class ResetPasswordDialog extends BaseDialogFragment {

    @ViewById
    EditText surName;
    @ViewById
    EditText emailAddress;
    @ViewById
    EditText username;
    @ViewById
    EditText firstName;

    @Bean
    ToastMessages toastHelper;
    @Bean
    ErrorDialogs errorDialogHelper;


    @AfterViews
    public void init() {
        getDialog().setTitle(R.string.reset_password);
    }


    @Click(R.id.buttonCancel)
    public void cancel() {
        dismissDialog();
    }

    @Click(R.id.buttonResetPassword)
    public void submitResetPassword() {
        // The text is read here, on the UI thread, because the background method must not touch
        // views; it receives plain strings instead.
        resetPassword(username.getText().toString(), firstName.getText().toString(), surName.getText().toString(), emailAddress.getText().toString());
    }

    @Background
    public void resetPassword(String username, String firstName, String surName, String emailAddress) {
        // This network call blocks, which is why the method is queued on a background thread
        // rather than run on the UI thread.
        Response resetResponse = app.getNetworkService().resetPassword(username, firstName, surName, emailAddress);
        // Only OK and ERROR are handled; any other result leaves the dialog open and shows
        // nothing.
        if (resetResponse.getResponseResult() == ResponseResult.OK) {
            toastHelper.showToastResource(R.string.reset_password_success);
            dismissDialog();
        } else if (resetResponse.getResponseResult() == ResponseResult.ERROR) {
            errorDialogHelper.showErrorsDialog(getActivity(), getString(R.string.reset_password_failed), resetResponse.getErrors());
        }
    }


    @UiThread
    public void dismissDialog() {
        Dialog dialog = getDialog();
        // The dismissal runs later on the main thread, and by then the dialog may already be gone,
        // so a missing dialog is ignored.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
