/*
 * Shows a message in a custom layout inside an AlertDialog that has a close button. An optional
 * callback hears when the dialog ends. showHelpDialogResId resolves a text resource and then uses
 * the same path as showHelpDialog. Both ways of ending the dialog, the close button and
 * cancelling, report false to the callback, and no path reports true. The nested Callback
 * interface is also how ErrorDialogs passes results through.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class HelpDialogs {

    public interface Callback<T> {
        public void onResult(T result);
    }

    @Bean
    PasswordFields passwordFields;

    public Dialog showHelpDialogResId(final Activity activity, final int messageResId, final Callback<Boolean> callback) {
        // Appending "" turns the CharSequence into a plain String, which drops any styling spans
        // in the resource.
        final String message = activity.getText(messageResId) + "";
        return showHelpDialog(activity, message, callback);
    }

    public Dialog showHelpDialog(final Activity activity, final String message, final Callback<Boolean> callback) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_help_layout, null);

        TextView messageView = (TextView) layout.findViewById(R.id.textViewHelpMessageDialog);
        messageView.setText(message);

        Button buttonClose = (Button) layout.findViewById(R.id.buttonClose);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // Zero spacing on every side lets the custom layout fill the dialog without the default
        // padding.
        alertDialog.setView(layout, 0, 0, 0, 0);

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    // Runs when the dialog is cancelled, for example with the back key. A null
                    // callback is skipped.
                    callback.onResult(false);
                }
            }
        });

        alertDialog.show();

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so a button close reports to the
                // callback exactly once.
                alertDialog.dismiss();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });

        return alertDialog;

    }

}
