/*
 * Extends HelpFragment to fill its fields and bind its views once the layout exists. onCreate
 * installs its own notifier while init_ assigns the app singletons and the version provider;
 * onCreateView keeps the inflated root; onViewCreated then notifies onViewChanged, which binds
 * both text views and calls initTouchToHideKeyboard and init.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.util.ShareUtilsFactory;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpFragment_
    extends HelpFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ attach this fragment to its own notifier; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so lookups return null
        // instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the parent's onCreateView returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.help_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The root reference is cleared when the view is destroyed, so lookups stop finding views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        numberFormatter = NumberFormatterSingleton.getInstance(getActivity());
        versionProvider = ShareUtilsFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits for onViewCreated so the root is already stored and findViewById can find
        // the text views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are bound to textViewVersion and textViewHelpText, whose ids differ from the
        // field names, and they must be set before init calls setText and setMovementMethod on
        // them.
        versionText = ((TextView) hasViews.findViewById(R.id.textViewVersion));
        helpText = ((TextView) hasViews.findViewById(R.id.textViewHelpText));
        initTouchToHideKeyboard();
        init();
    }

}
