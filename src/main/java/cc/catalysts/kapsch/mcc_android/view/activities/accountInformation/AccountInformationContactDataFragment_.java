/*
 * Subclass that wires AccountInformationContactDataFragment for AndroidAnnotations. onCreate
 * registers with its own notifier and injects app and numberFormatter before super.onCreate.
 * onCreateView keeps the inflated layout in contentView_. onViewCreated fires the notifier, so
 * onViewChanged binds both EditTexts, sets up touch-to-hide-keyboard and then calls init.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountInformationContactDataFragment_ extends AccountInformationContactDataFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups work only within this fragment's own content view and return null before
        // onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; otherwise the layout is inflated with attachToRoot
        // false, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.account_information_contact_data_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups during teardown return null and the old view hierarchy
        // is no longer referenced.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        numberFormatter = NumberFormatterSingleton.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emailField = (EditText) hasViews.findViewById(R.id.editTextEmailAddress);
        telephoneField = (EditText) hasViews.findViewById(R.id.editTextTelephoneNumber);
        initTouchToHideKeyboard();
        init();
    }
}
