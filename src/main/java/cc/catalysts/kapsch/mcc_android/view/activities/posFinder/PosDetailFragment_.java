/*
 * Extends the point-of-sale detail fragment. At creation it fills the app, number formatter,
 * dialer and map launcher fields. Once the view exists, it binds the rows and text views and hooks
 * taps on the address, coordinates and phone to the base click handlers. Then it calls
 * populateViews. The inflated root is kept in contentView_, so findViewById searches only this
 * fragment's view and returns null when none exists.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.util.CallUtilsFactory;
import cc.catalysts.kapsch.mcc_android.util.MapLauncherFactory;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PosDetailFragment_
    extends PosDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in injectBeans and fires it from onViewCreated.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before injectBeans so the registration lands here; restored afterwards so the
        // static slot is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // If the base class supplies no view, the fragment's own layout is inflated without
            // attaching it; the container adds it.
            contentView_ = inflater.inflate(R.layout.pos_detail_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so lookups after this point return null rather than searching a detached
        // view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        numberFormatter = NumberFormatterSingleton.getInstance(getActivity());
        // Both helpers are built from the host activity, which is available because a fragment is
        // attached before onCreate.
        phoneDialer = CallUtilsFactory.getInstance(getActivity());
        mapLauncher = MapLauncherFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base class has handled the view, so every field is bound before
        // populateViews runs.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        openingHoursView = ((TextView) hasViews.findViewById(R.id.pos_detail_openinghours));
        vehicleTypeView = ((TextView) hasViews.findViewById(R.id.pos_detail_vehicle_type));
        gpsLocationView = ((TextView) hasViews.findViewById(R.id.pos_detail_gps_location));
        locationRow = ((TableRow) hasViews.findViewById(R.id.table_row_location));
        locationView = ((TextView) hasViews.findViewById(R.id.pos_detail_location));
        typeView = ((TextView) hasViews.findViewById(R.id.pos_detail_type));
        districtView = ((TextView) hasViews.findViewById(R.id.pos_detail_district));
        siteView = ((TextView) hasViews.findViewById(R.id.pos_detail_site));
        phoneView = ((TextView) hasViews.findViewById(R.id.pos_detail_phone));
        addressView = ((TextView) hasViews.findViewById(R.id.pos_detail_address));
        phoneRow = ((TableRow) hasViews.findViewById(R.id.table_row_phone_number));
        // Listeners are attached only to views the layout has; each passes the tapped view so the
        // handler can read its text.
        if (addressView!= null) {
            addressView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosDetailFragment_.this.onAddressClick(view);
                }

            }
            );
        }
        if (gpsLocationView!= null) {
            gpsLocationView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosDetailFragment_.this.onGpsClick(view);
                }

            }
            );
        }
        if (phoneView!= null) {
            phoneView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosDetailFragment_.this.onPhoneClick(view);
                }

            }
            );
        }
        // populateViews comes last because it writes into the fields set above; if setUnit was
        // called earlier, this is when that unit is shown.
        initTouchToHideKeyboard();
        populateViews();
    }

}
