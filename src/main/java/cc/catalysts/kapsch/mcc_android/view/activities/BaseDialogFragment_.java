/*
 * Concrete subclass that injects the application instance and runs initTouchToHideKeyboard once
 * the view exists. onCreate installs its own notifier, registers itself on it in init_, and then
 * restores the previous notifier. onViewCreated fires that notifier, which calls onViewChanged.
 * The root view is kept so that findViewById searches inside it.
 */
package cc.catalysts.kapsch.mcc_android.view.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseDialogFragment_
    extends BaseDialogFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped statically, and registerOnViewChangedListener in init_ attaches
        // to whichever notifier is current. That is why init_ has to run between the two
        // replaceNotifier calls. Running init_ before super.onCreate also sets app before the base
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        rootView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        app = MCCApplication_.getInstance();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initTouchToHideKeyboard();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base view setup finishes first, so getView is non-null when the touch listener is
        // attached.
        onViewChangedNotifier_.notifyViewChanged(this);
    }
}
