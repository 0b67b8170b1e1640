/*
 * Robolectric tests of the point-of-sale list and detail screens. Each test first selects a
 * cluster and a unit in the point-of-sales repository, as a choice on the map would, and only then
 * builds the activity, so the screen finds that selection already made. The tests then check the
 * texts and visibilities the screen shows and the intents its clicks start. The expected strings
 * come from the units that getPointOfSales returns, so they must change whenever that data
 * changes.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PosListAndDetailTest extends AppTestBase {

    private List<PointOfSalesUnit> units;

    /**
     * Casts to TextView, so an id whose view is not a TextView throws ClassCastException, and an
     * id missing from the view throws NullPointerException on getText.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The Warsaw cluster chosen on the map, and then its second unit. */
    private void chooseOnTheMap(int unit) {
        // The cluster is always the first three units in the order the network service returns
        // them. The argument indexes that same list, so chooseOnTheMap(1) selects the second unit,
        // which is also the second row of the list.
        units = app.getNetworkService().getPointOfSales().getData();
        app.getPointOfSalesRepository().setSelectedCluster(units.subList(0, 3));
        app.getPointOfSalesRepository().setSelectedUnit(units.get(unit));
    }

    @Test
    public void theListShowsTheClustersUnitsWithTheSelectedOneMarked() throws Exception {
        chooseOnTheMap(1);
        PosListActivity_ activity = Robolectric.buildActivity(PosListActivity_.class).setup().get();
        // Runs the tasks queued on the main looper, so any work the activity posted during setup
        // has finished before the list is read.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.listViewPointOfSalesUnits);

        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is checked because chooseOnTheMap(1) selected units.get(1).
        assertEquals(1, list.getCheckedItemPosition());
        // A null convertView makes the adapter inflate a fresh row for unit 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mazowieckie", text(row, R.id.textViewDistrict));
        assertEquals("Customer point Centre", text(row, R.id.textViewDescription));
        assertEquals("ul. Testowa 2", text(row, R.id.textViewAddress));
        assertEquals("8-18", text(row, R.id.textViewOpeningHours));
        assertEquals(View.GONE, row.findViewById(R.id.textViewPhoneNumber).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.textViewLocation).getVisibility());
        // Passing the row back as convertView reuses it for unit 0. The assertions below prove
        // that the adapter sets the phone and location views back to VISIBLE rather than keeping
        // the GONE state left over from unit 1.
        View recycled = list.getAdapter().getView(0, row, list);
        assertEquals("Warszawa", text(recycled, R.id.textViewLocation));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.textViewLocation).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.textViewPhoneNumber).getVisibility());

        // Clicking the third row selects the unit with id 3 and starts the detail screen. The
        // started intent is read from the list activity's shadow.
        shadowOf(list).performItemClick(2);
        assertEquals(3, app.getPointOfSalesRepository().getSelectedUnit().getId());
        assertEquals(PosDetailActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDetailShowsTheUnitAndOpensTheDialerAndTheMap() {
        chooseOnTheMap(0);
        // Registers an activity for ACTION_VIEW intents with the geo scheme in Robolectric's
        // package manager, so the map intents in this test have an activity that resolves them.
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mapApp = new ComponentName("org.example.maps", "org.example.maps.MapActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mapApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mapApp, geo);
        PosDetailActivity_ activity = Robolectric.buildActivity(PosDetailActivity_.class).setup().get();
        // The decor view holds the whole window, so every detail field can be found from it.
        View detail = activity.getWindow().getDecorView();

        assertEquals("Fuel station North", text(detail, R.id.pos_detail_site));
        assertEquals("ul. Przykladowa 1", text(detail, R.id.pos_detail_address));
        assertEquals("Warszawa", text(detail, R.id.pos_detail_location));
        assertEquals("0-24", text(detail, R.id.pos_detail_openinghours));
        assertEquals("Distribution point", text(detail, R.id.pos_detail_type));
        assertEquals("Light and heavy vehicles", text(detail, R.id.pos_detail_vehicle_type));
        assertEquals("21.0122, 52.2297", text(detail, R.id.pos_detail_gps_location));

        detail.findViewById(R.id.pos_detail_phone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone number is put into the tel: URI exactly as shown, spaces included.
        assertEquals("tel:+48 22 100 00 01", dial.getDataString());

        detail.findViewById(R.id.pos_detail_address).performClick();
        // The address becomes a geo:0,0?q= search, with its spaces URL-encoded as %20.
        assertEquals("geo:0,0?q=ul.%20Przykladowa%201", shadowOf(app).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.pos_detail_gps_location).performClick();
        // The map query puts 52.2297 before 21.0122, the reverse of the order in the detail field,
        // and appends the displayed text in parentheses.
        assertEquals("geo:0,0?q=52.2297,21.0122(21.0122, 52.2297)", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "tr")
    public void aTurkishDeviceShowsTheVehicleType() {
        chooseOnTheMap(1);
        PosDetailActivity_ activity = Robolectric.buildActivity(PosDetailActivity_.class).setup().get();

        assertEquals("Light vehicles", ((TextView) activity.findViewById(R.id.pos_detail_vehicle_type)).getText().toString());
    }

    @Test
    public void emptyPhoneAndLocationRowsAreHidden() {
        // Unit 1 has no phone or location, which the list test also shows. Here the detail screen
        // hides the whole table rows, not just the values.
        chooseOnTheMap(1);
        PosDetailActivity_ activity = Robolectric.buildActivity(PosDetailActivity_.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.table_row_phone_number).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.table_row_location).getVisibility());
    }
}
