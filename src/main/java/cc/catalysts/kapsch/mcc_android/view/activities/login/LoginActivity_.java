/*
 * Concrete form of the login activity that the intent builder starts. In onCreate it assigns the
 * application and helper singletons to the inherited fields, restores the show-password flag and
 * inflates the layout. Each setContentView then notifies this instance, and onViewChanged binds
 * the view fields and click listeners before calling initViews. The login override moves the
 * inherited login work onto BackgroundExecutor, so the network call never runs on the main thread.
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
import android.widget.ImageView;
import android.widget.ProgressBar;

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

public final class LoginActivity_
    extends LoginActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * A per-instance notifier, so view-change callbacks reach only this activity.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed while injection runs, so the registration in initInjections
        // attaches this activity to its own notifier. The previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Injection comes before super.onCreate, so the base class lifecycle code already sees the
        // helpers and the restored flag.
        this.initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is inflated last. The overridden setContentView then fires onViewChanged,
        // which binds every view field.
        setContentView(R.layout.login_activity_layout);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All collaborators come from process-wide getInstance calls and are written into fields
        // declared in this class's ancestors.
        app = MCCApplication_.getInstance();
        passwordFields = PasswordFieldsSingleton.getInstance(this);
        numberFormatter = NumberFormatterSingleton.getInstance(this);
        dialogManager = HelpDialogsSingleton.getInstance(this);
        loginPreferences = SingletonSettingsStore.getInstance(this);
        dialogHelper = ErrorDialogsMainThread.getInstance(this);
        messageHelper = ToastMessagesMainThread.getInstance(this);
        textHelper = HtmlLinkHelperSingleton.getInstance(this);
        // Restored after the helpers are set, so showPassword already holds the saved value when
        // the views are bound.
        restoreState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies after inflating, so the view fields are rebound
        // whichever variant replaces the content.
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
     * Entry point for other screens to build an intent that targets this concrete class.
     */
    public static LoginActivity_.LoginActivityIntentBuilder getIntentBuilder(Context context) {
        return new LoginActivity_.LoginActivityIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not route the back key to onBackPressed, so the
        // first press (repeat count 0) is forwarded by hand. Holding the key does not repeat it,
        // and the event still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0))) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the layout lacks the id; listeners are attached only when
        // the view exists.
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.toolbarProgressBar));
        {
            View view = hasViews.findViewById(R.id.loginPosButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The listener forwards to the inherited handler.
                        LoginActivity_.this.onPosFinderClick();
                    }

                }
                );
            }
        }
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        userNameEditText = ((EditText) hasViews.findViewById(R.id.editTextUserNameLoginActivity));
        helpImageView = ((ImageView) hasViews.findViewById(R.id.imageViewHelp));
        // This checkbox is bound as a field and later also receives its own click listener.
        showPasswordCheckBox = ((CheckBox) hasViews.findViewById(R.id.checkboxShowPasswordLogin));
        passwordEditText = ((EditText) hasViews.findViewById(R.id.editTextPasswordLoginActivity));
        rememberMeCheckBox = ((CheckBox) hasViews.findViewById(R.id.checkBoxRememberMe));
        {
            View view = hasViews.findViewById(R.id.loginButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The login button goes through onLoginClick, which clears stale data
                        // before calling the background login.
                        LoginActivity_.this.onLoginClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.loginResetPasswordButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.onResetPasswordClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.loginFandQButoon);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.onQandAClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.loginHelpButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.onHelpClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.checkboxShowPasswordLogin);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Toggling the checkbox copies its state into showPassword and updates the
                        // field.
                        LoginActivity_.this.onShowPasswordClick();
                    }

                }
                );
            }
        }
        // Reuses the field bound above instead of looking the view up a second time.
        if (helpImageView!= null) {
            helpImageView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onRememberMeHelpClick();
                }

            }
            );
        }
        // Runs only after every field and listener is in place, so initViews can rely on the bound
        // views.
        this.initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState ) {
        super.onSaveInstanceState(outState);
        // The key must match the one in restoreState, or the flag falls back to false after
        // recreation.
        outState.putBoolean("isShowPasswordChecked", showPassword);
    }

    private void restoreState(Bundle savedInstanceState) {
        // The bundle is null on first creation, so showPassword keeps its default of false.
        if (savedInstanceState!= null) {
            showPassword = savedInstanceState.getBoolean("isShowPasswordChecked");
        }
    }

    @Override
    public void login(final String username, final String password) {
        // The task has an empty id and serial and zero delay. The inherited method runs on the
        // executor's thread instead of the caller's.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Calls the inherited implementation directly; calling login here would
                    // re-enter this override and queue itself forever.
                    LoginActivity_.super.login(username, password);
                } catch (Throwable e) {
                    // Any throwable from the network call or response handling is handed to the
                    // process-wide default handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class LoginActivityIntentBuilder
        extends ActivityIntentBuilder<LoginActivity_.LoginActivityIntentBuilder>
    {

        private Fragment fragment;

        public LoginActivityIntentBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        /**
         * A fragment takes precedence; otherwise an Activity context starts for a result with the
         * stored options. Any other context can only start the activity plainly, so the request
         * code is dropped.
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
