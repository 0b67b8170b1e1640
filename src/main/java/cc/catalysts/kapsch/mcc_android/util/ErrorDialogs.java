/*
 * Combines an error message and a list of field errors into one text and shows it with
 * HelpDialogs. There are two ways to build the text. showErrorsWithCallback writes each error as
 * "label:\ttext". showErrorsWithFieldCallback inserts the field label into the error text as a
 * format argument and appends a suffix. The other public methods only add a no-op callback or an
 * empty suffix and then forward. Every label and text goes through getErrorText, which treats a
 * code as a string resource name and falls back to the given text.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Error;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * Singleton scope, so one instance and its injected helpers are shared across the app.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ErrorDialogs {

    @RootContext
    Context context;

    @Bean
    HelpDialogs helpDialogs;

    @UiThread
    public void showErrors(final Activity activity, final String errorMessage, final List<Error> errors) {

        // The dialog's result is ignored.
        showErrorsWithCallback(activity, errorMessage, errors, new HelpDialogs.Callback<Boolean>() {
            @Override
            public void onResult(Boolean result) {

            }
        });
    }

    @UiThread
    public void showErrorsWithCallback(final Activity activity, final String errorMessage,
                                       final List<Error> errors, final HelpDialogs.Callback<Boolean> callback) {

        // A null message starts the text empty.
        StringBuilder messageBuilder = errorMessage == null ? new StringBuilder() : new StringBuilder(errorMessage);

        if (errors != null) {
            // The blank separator line is added whenever the list is non-null, even when it is
            // empty.
            messageBuilder.append("\n\n");
            for (Error error : errors) {
                if (error.getFieldName() != null) {
                    // The field name is both the resource name and the fallback. Field email shows
                    // the email string resource if one exists, otherwise the text email.
                    messageBuilder.append(getErrorText(error.getFieldName(), error.getFieldName()));
                    messageBuilder.append(":\t");
                }

                // The error code selects a string resource. The server text is used when no
                // resource matches. If both are null, null is appended.
                messageBuilder.append(getErrorText(error.getErrorCode(), error.getErrorText()));
                messageBuilder.append('\n');
            }
        }

        // Errors [email / E1 / "Invalid"] under message "Failed" give
        // "Failed\n\nemail:\tInvalid\n" unless resources override the parts.
        helpDialogs.showHelpDialog(activity, messageBuilder.toString(), callback);

    }

    @UiThread
    public void showErrorsDialog(final Activity activity, final String errorMessage, final List<Error> errors) {
        showErrorsDialogWithCallback(activity, errorMessage, errors, new HelpDialogs.Callback<Boolean>() {
            @Override
            public void onResult(Boolean result) {

            }
        });
    }

    @UiThread
    public void showErrorsWithField(final Activity activity, final String errorMessage, final String suffix, final List<Error> errors) {
        showErrorsWithFieldCallback(activity, errorMessage, suffix, errors, new HelpDialogs.Callback<Boolean>() {
            @Override
            public void onResult(Boolean result) {

            }
        });
    }

    @UiThread
    public void showErrorsDialogWithCallback(final Activity activity, final String errorMessage,
                                             final List<Error> errors, final HelpDialogs.Callback<Boolean> callback) {
        // An empty suffix still leaves a single trailing space on each line, because the line is
        // built as text + " " + suffix.
        String suffix = "";

        showErrorsWithFieldCallback(activity, errorMessage, suffix, errors, callback);
    }

    @UiThread
    public void showErrorsWithFieldCallback(final Activity activity, final String errorMessage, final String suffix,
                                            final List<Error> errors, final HelpDialogs.Callback<Boolean> callback) {

        StringBuilder messageBuilder = new StringBuilder(errorMessage);

        if (errors != null) {
            messageBuilder.append("\n\n");
            for (Error error : errors) {
                if (error.getFieldName() != null) {
                    String errorText = getErrorText(error.getErrorCode(), error.getErrorText());

                    // The label is chosen in three steps: the resource errorField_<name>, then the
                    // resource <name>, then the raw name. Field plate uses errorField_plate first,
                    // then plate, then the text plate.
                    String field = getErrorText("errorField_" + error.getFieldName(),
                            getErrorText(error.getFieldName(), error.getFieldName()));

                    try {
                        // Puts the label into a placeholder such as %s in the error text. Text
                        // without a placeholder comes back unchanged. A malformed specifier
                        // throws, and the unformatted text is then kept.
                        errorText = String.format(errorText, field);
                    } catch (Exception e) {
                        Log.d("ErrorHandler", e.getMessage());
                    }

                    messageBuilder.append(errorText + " " + suffix);
                    messageBuilder.append('\n');
                } else {
                    // An error without a field name has no label, only its text and the suffix.
                    messageBuilder.append(getErrorText(error.getErrorCode(), error.getErrorText()) + " " + suffix);
                    messageBuilder.append('\n');
                }

            }
        }

        helpDialogs.showHelpDialog(activity, messageBuilder.toString(), callback);
    }

    /**
     * Resolves a resource name to its string. A null resourceId returns defaultText unchanged,
     * which may be null. Otherwise a null default is replaced by resourceId, a matching resource
     * replaces both, and a failed getString falls back to resourceId. For ("E42", null) with no
     * resource E42, the result is "E42".
     */
    private String getErrorText(String resourceId, String defaultText) {
        Log.d("ErrorHandler", "trying to get string ressource " + resourceId);
        String packageName = context.getPackageName();

        String returnText = defaultText;

        if (resourceId != null) {
            // getIdentifier returns 0 when there is no string resource with this name in the app
            // package.
            int id = context.getResources().getIdentifier(resourceId, "string", packageName);

            if (returnText == null) {
                returnText = resourceId;
            }

            if (id != 0) {

                try {
                    returnText = context.getString(id);
                } catch (Exception e) {
                    Log.d("ErrorHandler", e.getMessage());
                    returnText = resourceId;
                }
            }
        }

        return returnText;
    }

}
