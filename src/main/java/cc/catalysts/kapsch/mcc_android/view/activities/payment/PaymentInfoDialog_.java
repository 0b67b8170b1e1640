/*
 * Subclass that puts PaymentInfoDialog's annotations into effect. On create it restores the four
 * argument fields and injects the app. Once the view is created it binds the text views and the OK
 * button, sets up keyboard hiding and calls init. findViewById answers from the root view only
 * while that view exists.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentInfoDialog_
    extends PaymentInfoDialog
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated layout. It is null before onCreateView and after onDestroyView.
     */
    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registration in injectBeans goes to the current notifier, so this instance's
        // notifier is installed for that call and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields are already filled when the parent's
        // onCreate runs.
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the parent if there is one. If not, the layout is inflated unattached
        // for the fragment manager to place.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_payment_information, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read on every create, so a recreated dialog gets its fields back from the
        // same bundle.
        restoreArguments();
        app = MCCApplication_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this as the view source, which ends in init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        purchaseDateView = ((TextView) hasViews.findViewById(R.id.textViewPurchaseDate));
        purchaseAmountView = ((TextView) hasViews.findViewById(R.id.textViewPurchaseAmount));
        documentNumberView = ((TextView) hasViews.findViewById(R.id.textViewDocumentNumber));
        balanceView = ((TextView) hasViews.findViewById(R.id.textViewBalance));
        // The OK button gets its listener only if the layout contains it.
        View view = hasViews.findViewById(R.id.buttonOK);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentInfoDialog_.this.dismissDialog();
                }

            }
            );
        }
        initTouchToHideKeyboard();
        // Called last, so init finds all four text views bound.
        init();
    }

    private void restoreArguments() {
        Bundle args_ = getArguments();
        // Only keys that are present overwrite a field. A key stored with a null value, such as a
        // missing purchase date, still sets the field to null.
        if (args_!= null) {
            if (args_.containsKey("purchaseDate")) {
                purchaseDate = args_.getString("purchaseDate");
            }
            if (args_.containsKey("documentNumber")) {
                documentNumber = args_.getString("documentNumber");
            }
            if (args_.containsKey("newBalanceAmount")) {
                newBalanceAmount = args_.getString("newBalanceAmount");
            }
            if (args_.containsKey("purchaseAmount")) {
                purchaseAmount = args_.getString("purchaseAmount");
            }
        }
    }

}
