/*
 * Dialog that shows a completed purchase: amount, new balance, document number and, when given,
 * the purchase date. newInstance formats everything into strings stored as fragment arguments. The
 * subclass reads them back into the four fields on create and calls init once the views are bound.
 * The OK button closes the dialog.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatter;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseDialogFragment;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Dialog showing payment summary.
 */
@EFragment(R.layout.dialog_payment_information)
public class PaymentInfoDialog extends BaseDialogFragment {

    /**
     * Filled from the argument of the same key before init runs. It stays null if the key is
     * absent.
     */
    @FragmentArg("purchaseDate") String purchaseDate;
    @FragmentArg("documentNumber") String documentNumber;
    @FragmentArg("newBalanceAmount") String newBalanceAmount;
    @FragmentArg("purchaseAmount") String purchaseAmount;

    @ViewById(R.id.textViewPurchaseDate) TextView purchaseDateView;
    @ViewById(R.id.textViewPurchaseAmount) TextView purchaseAmountView;
    @ViewById(R.id.textViewDocumentNumber) TextView documentNumberView;
    @ViewById(R.id.textViewBalance) TextView balanceView;

    /**
     * Each amount is formatted with the given pattern, followed by a space and currencyName. The
     * document number is stored as its decimal text, e.g. 1042 becomes "1042".
     */
    static PaymentInfoDialog_ newInstance(double purchaseAmount,
                                          int documentNumber,
                                          String purchaseDate,
                                          double newBalance,
                                          String currencyName,
                                          String currencyFormattingString) {
        PaymentInfoDialog_ dialog = new PaymentInfoDialog_();
        Bundle args = new Bundle();
        // Storing finished strings means the dialog needs no formatter or currency data when it is
        // recreated from its arguments.
        args.putString("purchaseAmount", NumberFormatter.formatWithPattern(purchaseAmount, currencyFormattingString) + " " + currencyName);
        args.putString("documentNumber", documentNumber + "");
        args.putString("newBalanceAmount", NumberFormatter.formatWithPattern(newBalance, currencyFormattingString) + " " + currencyName);
        args.putString("purchaseDate", purchaseDate);
        dialog.setArguments(args);
        return dialog ;
    }

    @AfterViews
    public void init() {
        getDialog().setTitle(R.string.purchase_information);
        balanceView.setText(newBalanceAmount);
        purchaseAmountView.setText(purchaseAmount);
        documentNumberView.setText(documentNumber);
        // A null purchaseDate still arrives here as null, because the key is stored even then, and
        // it hides the date row.
        if (purchaseDate == null) {
            purchaseDateView.setVisibility(View.GONE);
        } else {
            purchaseDateView.setText(purchaseDate);
        }
    }

    @Click(R.id.buttonOK)
    public void dismissDialog() {
        // Dismisses through the dialog object itself.
        getDialog().dismiss();
    }

}
