/*
 * Subclass of AccountInformationUserInfoFragment that supplies what the annotations declare. It
 * injects the application and helper singletons, inflates the layout, binds the view fields and
 * then calls init. It also builds the options menu, routes the edit, save and cancel items to the
 * base handlers, keeps edit mode across recreation under the "isEditModeActive" key, and runs
 * updateCredentials on BackgroundExecutor. The order is fixed: onCreate injects dependencies and
 * restores edit mode, onCreateView supplies the root view, and onViewCreated binds the views and
 * then runs init.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogsMainThread;
import cc.catalysts.kapsch.mcc_android.util.PasswordFieldsSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountInformationUserInfoFragment_
        extends AccountInformationUserInfoFragment
        implements HasViews, OnViewChangedListener
{
    /**
     * Notifier owned by this instance. Listeners registered during onCreate go into it, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that registerOnViewChangedListener in
        // initDependencies records this fragment. The previous notifier is then put back, so
        // registrations made elsewhere are not attached here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a lookup outside the view's
        // lifetime gets null rather than a stale view.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may already supply a view. Only when it returns null is the annotated
        // layout inflated, without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_information_userinfo_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root reference lets the old view hierarchy be freed while the fragment
        // instance itself lives on.
        rootView = null;
        super.onDestroyView();
    }

    private void initDependencies(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        application = MCCApplication_.getInstance();
        numberFormatter = NumberFormatterSingleton.getInstance(getActivity());
        dialogHelper = ErrorDialogsMainThread.getInstance(getActivity());
        passwordHelper = PasswordFieldsSingleton.getInstance(getActivity());
        // Enables the options menu so onCreateOptionsMenu is called. Edit mode is restored here,
        // before any view exists, so init later sees the restored editing flag.
        setHasOptionsMenu(true);
        restoreEditMode(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the layout has no view with that id. The click listener is
        // attached only when the checkbox exists.
        newPasswordLabel = (TextView) hasViews.findViewById(R.id.newPasswordLabel);
        confirmPassword = (EditText) hasViews.findViewById(R.id.editTextConfirmPassword);
        surNameLabel = (TextView) hasViews.findViewById(R.id.textViewSurName);
        firstName = (EditText) hasViews.findViewById(R.id.editTextFirstName);
        newPassword = (EditText) hasViews.findViewById(R.id.editTextNewPassword);
        oldPasswordLabel = (TextView) hasViews.findViewById(R.id.oldPasswordLabel);
        oldPassword = (EditText) hasViews.findViewById(R.id.editTextOldPassword);
        firstNameLabel = (TextView) hasViews.findViewById(R.id.textViewFirstName);
        surName = (EditText) hasViews.findViewById(R.id.editTextSurName);
        confirmPasswordLabel = (TextView) hasViews.findViewById(R.id.confirmPasswordLabel);
        showPasswordCheckBox = (CheckBox) hasViews.findViewById(R.id.checkboxShowPassword);
        userName = (EditText) hasViews.findViewById(R.id.editTextUserName);
        if (showPasswordCheckBox != null) {
            showPasswordCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountInformationUserInfoFragment_.this.onShowPasswordToggled(view);
                }
            });
        }
        // init runs last because it reads and changes the views bound just above.
        initTouchToHideKeyboard();
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.account_information_menu, menu);

        // The three menu items are stored in the base fields before the base method runs, so they
        // are already set when it does.
        cancelMenuItem = menu.findItem(R.id.action_cancel);
        saveMenuItem = menu.findItem(R.id.action_save);
        editMenuItem = menu.findItem(R.id.action_edit);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        final boolean result;
        // Handled items return true to consume the event; any other id falls through to the base
        // class.
        if (itemId == R.id.action_edit) {
            onEditItemSelected();
            result = true;
        } else if (itemId == R.id.action_save) {
            onSaveItemSelected();
            result = true;
        } else if (itemId == R.id.action_cancel) {
            onCancelItemSelected();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written under the same key that restoreEditMode reads; a missing key reads back as
        // false.
        savedInstanceState.putBoolean("isEditModeActive", editing);
    }

    private void restoreEditMode(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            editing = savedInstanceState.getBoolean("isEditModeActive");
        }
    }

    @Override
    public void updateCredentials(final String userName, final String newPassword, final String oldPassword) {
        // Queues the base method on BackgroundExecutor, so onSaveRequested returns at once. Any
        // throwable is passed to the default uncaught-exception handler of the current thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AccountInformationUserInfoFragment_.super.updateCredentials(userName, newPassword, oldPassword);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
