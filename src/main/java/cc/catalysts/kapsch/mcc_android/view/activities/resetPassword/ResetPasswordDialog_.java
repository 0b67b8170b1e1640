/*
 * Wires ResetPasswordDialog into Android: it injects the application and the main-thread helper
 * instances, inflates the layout, and binds the four text fields and two buttons. It also sends
 * resetPassword to a background executor and dismissDialog to the main looper. The lifecycle order
 * matters: onCreate registers this object as a view listener, and onCreateView stores the root
 * view that findViewById searches. onViewCreated then fires onViewChanged, which binds the views
 * before running the base init. onDestroyView drops the root, so later lookups return null.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.resetPassword;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.catalysts.kapsch.mcc_android.util.ErrorDialogsMainThread;
import cc.catalysts.kapsch.mcc_android.util.ToastMessagesMainThread;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResetPasswordDialog_
        extends ResetPasswordDialog
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in while injectBeans registers the listener, so the
        // registration lands here and not in whatever notifier was current. The previous notifier
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view binding only works
        // between those two calls.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating dialog_reset_password when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_reset_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        errorDialogHelper = ErrorDialogsMainThread.getInstance(this.getActivity());
        toastHelper = ToastMessagesMainThread.getInstance(this.getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is bound to an editText id whose name differs from the field name; an id
        // missing from the layout leaves that field null.
        username = (EditText) hasViews.findViewById(R.id.editTextUsername);
        firstName = (EditText) hasViews.findViewById(R.id.editTextFirstName);
        emailAddress = (EditText) hasViews.findViewById(R.id.editTextEmailAddress);
        surName = (EditText) hasViews.findViewById(R.id.editTextSurName);
        View view_ = hasViews.findViewById(R.id.buttonResetPassword);
        if (view_ != null) {
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitResetPassword();
                }
            });
        }
        View view_1 = hasViews.findViewById(R.id.buttonCancel);
        if (view_1 != null) {
            view_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }
        // Keyboard handling and the base init run only after every view and click listener has
        // been bound.
        initTouchToHideKeyboard();
        init();
    }

    @Override
    public void dismissDialog() {
        // Posting to the main looper lets the background resetPassword close the dialog. Even a
        // call made on the main thread runs one message later.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ResetPasswordDialog_.super.dismissDialog();
            }
        });
    }

    @Override
    public void resetPassword(final String username, final String firstName, final String surName, final String emailAddress) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ResetPasswordDialog_.super.resetPassword(username, firstName, surName, emailAddress);
                } catch (Throwable e) {
                    // Failures in the background call go to the process's default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
