/*
 * Shows the details of one point-of-sale unit and turns taps on its phone number, address and
 * coordinates into a dial request or a map launch. The unit may arrive through setUnit before or
 * after the views are bound. populateViews is therefore called from both paths and fills the views
 * only when both are present.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

import android.text.Html;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesDescription;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.util.CallUtils;
import cc.catalysts.kapsch.mcc_android.util.MapLauncher;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseFragment;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.pos_detail_fragment_layout)
public class PosDetailFragment extends BaseFragment {

    @ViewById(R.id.pos_detail_site)
    TextView siteView;

    @ViewById(R.id.pos_detail_address)
    TextView addressView;

    @ViewById(R.id.pos_detail_district)
    TextView districtView;

    @ViewById(R.id.pos_detail_location)
    TextView locationView;

    @ViewById(R.id.pos_detail_phone)
    TextView phoneView;

    @ViewById(R.id.pos_detail_openinghours)
    TextView openingHoursView;

    @ViewById(R.id.pos_detail_vehicle_type)
    TextView vehicleTypeView;

    @ViewById(R.id.pos_detail_type)
    TextView typeView;

    @ViewById(R.id.pos_detail_gps_location)
    TextView gpsLocationView;

    @ViewById(R.id.table_row_phone_number)
    TableRow phoneRow;

    @ViewById(R.id.table_row_location)
    TableRow locationRow;

    @Bean
    MapLauncher mapLauncher;

    @Bean
    CallUtils phoneDialer;

    /**
     * Null until setUnit is called; read by populateViews and the coordinate click handler.
     */
    private PointOfSalesUnit unit;

    @AfterViews
    void populateViews() {
        // Does nothing until a unit is set and views are bound; siteView serves as the check that
        // binding has happened.
        if (unit != null && siteView != null) {
            PointOfSalesDescription description = unit.getDescription();
            siteView.setText(description.getDescription());
            addressView.setText(description.getAddress());

            if(unit.hasLocation()) {
                locationView.setText(unit.getLocation());
            } else {
                // Rows are only ever hidden here, so a row hidden for one unit stays hidden if a
                // later unit has that field.
                locationRow.setVisibility(View.GONE);
            }

            districtView.setText(unit.getDistrict());
            openingHoursView.setText(description.getOpeningHours());
            typeView.setText(unit.getPosType().getDescription(getActivity()));
            vehicleTypeView.setText(unit.getSupportedVehicleTypes().getDisplayName(getActivity()));

            if (description.hasTelephoneNumber()) {
                phoneView.setText(Html.fromHtml(String.format("<u>%s</u>", description.getTelephoneNumber())));
            } else {
                phoneRow.setVisibility(View.GONE);
            }

            // Replaces the plain address set above, so the underlined form is what stays shown.
            addressView.setText(Html.fromHtml(String.format("<u>%s</u>", description.getAddress())));

            // Longitude comes first: a unit at longitude 16.37 and latitude 48.21 reads "16.37,
            // 48.21".
            gpsLocationView.setText(Html.fromHtml(String.format("<u>%s</u>", unit.getLatLngPosition().getLongitude() +", "+unit.getLatLngPosition().getLatitude())));

        }
    }

    public void setUnit(final PointOfSalesUnit unit) {
        this.unit = unit;
        // Fills the views now if they are already bound; otherwise the later @AfterViews call does
        // it.
        populateViews();
    }

    @Click(R.id.pos_detail_phone)
    public void onPhoneClick(View view) {
        // Html.fromHtml turned the markup into styled text, so getText() yields the number without
        // the <u> tags.
        String toDial = ((TextView) view).getText().toString();
        phoneDialer.dialPhoneNumber(toDial);
    }

    @Click(R.id.pos_detail_address)
    public void onAddressClick(View view) {
        String address = ((TextView) view).getText().toString();
        mapLauncher.showAddressOnMap(address);
    }

    @Click(R.id.pos_detail_gps_location)
    public void onGpsClick(View view) {
        String location = ((TextView) view).getText().toString();
        // The stored position is what locates the map; the shown text only serves as the label.
        mapLauncher.showLocationOnMap(unit.getLatLngPosition(), location);
    }

}
