/*
 * Concrete form of the credential-update activity that the login screen launches. onCreate fills
 * the inherited helper fields and both application fields from process-wide instances, restores
 * the show-password flag, then inflates the layout. The inflation triggers onViewChanged, which
 * binds the text fields and checkboxes, attaches the click handlers and finally calls initViews.
 * saveCredentials is redirected to BackgroundExecutor, so the update request never runs on the
 * main thread.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.util.HelpDialogsSingleton;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogsMainThread;
import cc.catalysts.kapsch.mcc_android.util.ToastMessagesMainThread;
import cc.catalysts.kapsch.mcc_android.util.PasswordFieldsSingleton;
import cc.catalysts.kapsch.mcc_android.util.HtmlLinkHelperSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginUpdateDataActivity_
    extends LoginUpdateDataActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so only this activity receives the layout callbacks.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in for the duration of injection and base onCreate, then the previous notifier
        // is restored, so registrations made here attach to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Fields are filled before super.onCreate, so base-class setup never sees null helpers.
        this.initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating through the overridden setContentView fires onViewChanged, which binds all
        // views.
        setContentView(R.layout.login_update_data_activity_layout);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        // Both fields receive the same instance, so app and application are interchangeable in the
        // parent class.
        application = MCCApplication_.getInstance();
        passwordFields = PasswordFieldsSingleton.getInstance(this);
        numberFormatter = NumberFormatterSingleton.getInstance(this);
        dialogManager = HelpDialogsSingleton.getInstance(this);
        textHelper = HtmlLinkHelperSingleton.getInstance(this);
        loginPreferences = SingletonSettingsStore.getInstance(this);
        messageHelper = ToastMessagesMainThread.getInstance(this);
        dialogHelper = ErrorDialogsMainThread.getInstance(this);
        // Runs last, so a restored showPassword is in place before the views are bound and
        // updated.
        restoreState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // After any content change the views are looked up again, whichever overload was used.
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Used by the login screen, which adds FLAG_ACTIVITY_NO_HISTORY before starting.
     */
    public static LoginUpdateDataActivity_.LoginUpdateDataActivityIntentBuilder getIntentBuilder(Context context) {
        return new LoginUpdateDataActivity_.LoginUpdateDataActivityIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Devices below API level 5 never call onBackPressed for the back key, so the first,
        // non-repeated press is forwarded by hand. The event still reaches super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0))) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Toolbar and progress bar are inherited fields that are bound here like the screen's own
        // views.
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.toolbarProgressBar));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        newPasswordEditText = ((EditText) hasViews.findViewById(R.id.editTextNewPassword));
        rememberMeCheckBox = ((CheckBox) hasViews.findViewById(R.id.checkBoxRememberMeInitialLogin));
        newUsernameEditText = ((EditText) hasViews.findViewById(R.id.editTextNewUsername));
        showPasswordCheckBox = ((CheckBox) hasViews.findViewById(R.id.checkboxShowPasswordInitialLogin));
        infoTextView = ((TextView) hasViews.findViewById(R.id.textViewInfo));
        confirmPasswordEditText = ((EditText) hasViews.findViewById(R.id.editTextConfirmPassword));
        {
            // The save button runs save, which sends nothing unless the passwords match.
            View view = hasViews.findViewById(R.id.saveButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginUpdateDataActivity_.this.save();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.checkboxShowPasswordInitialLogin);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The checkbox click copies its checked state and updates both password
                        // fields.
                        LoginUpdateDataActivity_.this.onShowPasswordClick();
                    }

                }
                );
            }
        }
        {
            // The help icon is looked up directly; a missing view means no listener is attached.
            View view = hasViews.findViewById(R.id.imageViewHelp);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginUpdateDataActivity_.this.onRememberMeHelpClick();
                    }

                }
                );
            }
        }
        // Called once every field and listener is set, so initViews works on bound views.
        this.initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState ) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreState.
        outState.putBoolean("isShowPasswordChecked", showPassword);
    }

    private void restoreState(Bundle savedInstanceState) {
        // On first creation there is no bundle and showPassword stays false.
        if (savedInstanceState!= null) {
            showPassword = savedInstanceState.getBoolean("isShowPasswordChecked");
        }
    }

    @Override
    public void saveCredentials(final String username, final String password) {
        // The inherited saveCredentials runs on the executor's thread, with an empty id and serial
        // and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The super call avoids re-entering this override, which would only queue the
                    // task again.
                    LoginUpdateDataActivity_.super.saveCredentials(username, password);
                } catch (Throwable e) {
                    // Failures, such as a missing repository entry, are passed to the process-wide
                    // default exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class LoginUpdateDataActivityIntentBuilder
        extends ActivityIntentBuilder<LoginUpdateDataActivity_.LoginUpdateDataActivityIntentBuilder>
    {

        private Fragment fragment;

        public LoginUpdateDataActivityIntentBuilder(Context context) {
            super(context, LoginUpdateDataActivity_.class);
        }

        /**
         * Results go through the fragment if one is set, or else the Activity context. A
         * non-activity context starts the screen without a result, and the request code is
         * ignored.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
