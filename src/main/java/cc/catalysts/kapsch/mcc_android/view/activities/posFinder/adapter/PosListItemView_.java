/*
 * Row view subclass that inflates the item layout into itself and binds the seven child-view
 * fields once inflation is done.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PosListItemView_
    extends PosListItemView
    implements OnViewChangedListener
{
    /**
     * Guards against a second inflation when onFinishInflate runs from create and again later.
     */
    private boolean alreadyInflated = false;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public PosListItemView_(Context context) {
        super(context);
        init();
    }

    public static PosListItemView create(Context context) {
        PosListItemView_ instance = new PosListItemView_(context);
        // A view built in code gets no onFinishInflate call from the framework, so create makes
        // that call to inflate and bind the children; using the constructor alone leaves every
        // child field null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.pos_list_item, this);
            // Triggers onViewChanged, which init registered on this notifier, to look up the
            // children in the freshly inflated layout.
            viewChangedNotifier.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init() {
        // The swap makes the registration land on this view's own notifier; the previous static
        // notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        locationView = (TextView) hasViews.findViewById(R.id.textViewLocation);
        selectedMarkerLayout = (LinearLayout) hasViews.findViewById(R.id.linearLayoutSelectedMarker);
        openingHoursView = (TextView) hasViews.findViewById(R.id.textViewOpeningHours);
        addressView = (TextView) hasViews.findViewById(R.id.textViewAddress);
        descriptionView = (TextView) hasViews.findViewById(R.id.textViewDescription);
        districtView = (TextView) hasViews.findViewById(R.id.textViewDistrict);
        phoneNumberView = (TextView) hasViews.findViewById(R.id.textViewPhoneNumber);
    }

}
