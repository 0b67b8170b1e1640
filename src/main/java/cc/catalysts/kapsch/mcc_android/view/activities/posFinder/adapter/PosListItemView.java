/*
 * One row of the point-of-sale list. bind fills the row's text views with a unit's district,
 * description, address and opening hours, plus the location and phone number when they are
 * present. showSelected recolours a row for manual highlighting, and setPressed keeps the pressed
 * look a little longer after release. The child views are filled in by the subclass after
 * inflation, so rows must be created through its factory before bind or showSelected is called.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesDescription;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pos_list_item)
public class PosListItemView extends LinearLayout
{
    Context context;

    @ViewById(R.id.textViewDistrict)
    TextView districtView;

    @ViewById(R.id.textViewDescription)
    TextView descriptionView;

    @ViewById(R.id.textViewAddress)
    TextView addressView;

    @ViewById(R.id.textViewOpeningHours)
    TextView openingHoursView;

    @ViewById(R.id.textViewPhoneNumber)
    TextView phoneNumberView;

    @ViewById(R.id.textViewLocation)
    TextView locationView;

    @ViewById(R.id.linearLayoutSelectedMarker)
    LinearLayout selectedMarkerLayout;

    public PosListItemView(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * getDescription() must not be null. The location and phone rows are hidden when their data is
     * missing, and shown otherwise.
     */
    public void bind(PointOfSalesUnit pos)
    {
        PointOfSalesDescription posDescription = pos.getDescription();

        districtView.setText(pos.getDistrict());
        descriptionView.setText(posDescription.getDescription());
        addressView.setText(posDescription.getAddress());
        openingHoursView.setText(posDescription.getOpeningHours());

        // A recycled row may come with a hidden row, so both branches set the visibility.
        if (pos.hasLocation())
        {
            locationView.setText(pos.getLocation());
            locationView.setVisibility(View.VISIBLE);
        } else
        {
            locationView.setVisibility(View.GONE);
        }

        if (posDescription.hasTelephoneNumber())
        {
            phoneNumberView.setText(posDescription.getTelephoneNumber());
            phoneNumberView.setVisibility(View.VISIBLE);
        } else
        {
            phoneNumberView.setVisibility(View.GONE);
        }
    }

    public void showSelected()
    {
        // Only the five text views turn black; the location row keeps its colour. The marker
        // layout gets the view-colour background.
        int blackColor = getResources().getColor(R.color.black);

        districtView.setTextColor(blackColor);
        descriptionView.setTextColor(blackColor);
        addressView.setTextColor(blackColor);
        openingHoursView.setTextColor(blackColor);
        phoneNumberView.setTextColor(blackColor);

        selectedMarkerLayout.setBackgroundColor(getResources().getColor(R.color.viewColor));
    }

    @Override
    public void setPressed(boolean pressed)
    {
        // Pressing takes effect at once; only the release is delayed.
        if (pressed) {
            super.setPressed(true);
        } else {
            // Release the pressed state with a short delay
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Calls the parent's setPressed directly; calling this override instead would
                    // post the release again and never clear it. The 100 ms delay keeps the press
                    // highlight visible after a quick tap.
                    PosListItemView.super.setPressed(false);
                }
            }, 100);
        }
    }
}
