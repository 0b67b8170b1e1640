/*
 * Builds ready-to-use ContractListItemView rows in code. The constructor injects the application
 * and the shared number formatter and registers this view with its own notifier. create then calls
 * onFinishInflate, which inflates the row layout into this view and fires the notifier, so
 * onViewChanged looks up the five child views. Rows should come from create, because the plain
 * constructor leaves the child view fields unset.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.contractList.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContractListItemViewFactory extends ContractListItemView implements OnViewChangedListener {
    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs again.
     */
    private boolean hasInflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public ContractListItemViewFactory(Context context) {
        super(context);
        initComponents();
    }

    public static ContractListItemView create(Context context) {
        ContractListItemViewFactory view = new ContractListItemViewFactory(context);
        view.onFinishInflate();
        return view;
    }

    public void onFinishInflate() {
        if (!hasInflated) {
            hasInflated = true;
            inflate(getContext(), R.layout.contract_list_item, this);
            // findViewById is passed as the lookup, so onViewChanged searches this view's freshly
            // inflated children.
            notifier.notifyViewChanged(this::findViewById);
        }

        super.onFinishInflate();
    }

    private void initComponents() {
        // The static current notifier is swapped for this instance's one only while registering,
        // so the listener attaches here; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        amountFormatter = NumberFormatterSingleton.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        this.balanceTypeText= (TextView) hasViews.findViewById(R.id.textViewBalanceType);
        this.libraryBookIcon= (ImageView) hasViews.findViewById(R.id.imageViewLibraryBook);
        this.contractInfoText= (TextView) hasViews.findViewById(R.id.textViewContractInfo);
        this.selectedMarker= (LinearLayout) hasViews.findViewById(R.id.linearLayoutSelectedMarker);
        this.balanceInfoText= (TextView) hasViews.findViewById(R.id.textViewBalanceInfo);


    }
}
