/*
 * Subclass of VrmListItem that inflates the row layout into itself and binds vrmText. create
 * builds and inflates in one step and is the entry point VrmListAdapter uses.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation.vrmlist;

import android.content.Context;
import android.widget.TextView;

import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VrmListItemBuilder extends VrmListItem implements OnViewChangedListener {

    /**
     * Ensures the layout is inflated only once, even when onFinishInflate is called more than
     * once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VrmListItemBuilder(Context context) {
        super(context);
        init_();
    }

    public static VrmListItem create(Context context) {
        VrmListItemBuilder instance = new VrmListItemBuilder(context);
        // Calls onFinishInflate directly because this view is created in code, not from XML, so
        // the layout is inflated at creation.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.balance_vrm_list_item, this);
            // After inflating, fires the notifier with this view's findViewById, which reaches
            // onViewChanged and assigns vrmText.
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier only while registering, so this view is registered
        // with its own notifier only and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vrmText = (TextView) hasViews.findViewById(R.id.textViewVRM);
    }
}
