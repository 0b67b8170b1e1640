/*
 * A list row for one contract. bind fills three text views with the contract id, the balance type
 * description and the formatted balance with currency. showSelected switches the text, icon and
 * marker colours to the selected look. The view fields are assigned from outside (see
 * ContractListItemViewFactory), so calling either method before that hits unset views. setPressed
 * delays clearing the pressed state.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.contractList.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatter;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.contract_list_item)
public class ContractListItemView extends LinearLayout {

    @App
    MCCApplication app;

    @Bean
    NumberFormatter amountFormatter;

    @ViewById(R.id.textViewContractInfo)
    TextView contractInfoText;

    @ViewById(R.id.textViewBalanceType)
    TextView balanceTypeText;

    @ViewById(R.id.textViewBalanceInfo)
    TextView balanceInfoText;

    @ViewById(R.id.imageViewLibraryBook)
    ImageView libraryBookIcon;

    @ViewById(R.id.linearLayoutSelectedMarker)
    LinearLayout selectedMarker;

    public ContractListItemView(Context context) {
        super(context);
    }

    public void bind(Contract contract) {
        contractInfoText.setText(app.getString(R.string.contract_id) + ": " + contract.getContractId());
        balanceTypeText.setText(contract.getType().getDescription(app));
        // The injected formatter turns the raw amount into text; the label and the currency are
        // then put in front, giving "<balance label>: <currency> <amount>".
        String formattedAmount = amountFormatter.formatNumber(contract.getBalance().getAmount());
        balanceInfoText.setText(app.getString(R.string.balance) + ": " + app.getCurrency() + " " + formattedAmount);
    }


    public void showSelected() {
        contractInfoText.setTextColor(getResources().getColor(R.color.black));
        balanceInfoText.setTextColor(getResources().getColor(R.color.black));
        libraryBookIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_library_books_selected));
        selectedMarker.setBackgroundColor(getResources().getColor(R.color.viewColor));
    }


    @Override
    public void setPressed(boolean pressed) {
        // Pressing takes effect at once, but the release is posted 100 ms later, so the pressed
        // look stays visible briefly even after a very quick tap.
        if (pressed) {
            super.setPressed(true);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This calls LinearLayout's setPressed directly; calling
                    // this.setPressed(false) here would post another delayed release each time,
                    // without end.
                    ContractListItemView.super.setPressed(false);
                }
            }, 100);
        }
    }
}
