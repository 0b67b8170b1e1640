/*
 * Exercises the point-of-sale map: when its units are loaded from the server or the store, how
 * they are drawn, and what the info windows and the legend do. Each test opens the activity and
 * waits for its map; zoomTo then moves the camera until the cluster manager has drawn markers, and
 * lets marker animations finish. The tests share the point-of-sale repository, so values seeded
 * there before open() decide whether a fetch happens. The server holds four units; at zoom 6 three
 * of them form one untitled cluster and one unit, Malopolskie, stands alone.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.kapsch.mcc_android.logic.settings.PointOfSalesRepository;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.viatoll.mcc_android.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PosFinderMapActivityTest extends AppTestBase {

    private ActivityController<PosFinderMapActivity_> controller;
    private PosFinderMapActivity_ activity;

    private PointOfSalesRepository units() {
        return app.getPointOfSalesRepository();
    }

    /** Opens the map and waits until its units are loaded. */
    private GoogleMap open() throws Exception {
        controller = Robolectric.buildActivity(PosFinderMapActivity_.class).setup();
        activity = controller.get();
        // The map arrives after setup, so nothing can use it before this wait.
        waitUntil(() -> activity.googleMap != null);
        return activity.googleMap;
    }

    /**
     * The user zooms the map, which has the cluster manager draw; the map's loading goes on in the
     * background, so the user zooms again until the units show.
     */
    private static List<Marker> zoomTo(GoogleMap map, float zoom) throws Exception {
        float[] zooms = {zoom};
        waitUntil(() -> {
            // Each try switches between zoom and zoom + 0.01; for a zoom of 10 the tries go 10.01,
            // 10, 10.01, so every move really changes the camera and makes the markers be drawn
            // again.
            zooms[0] = zooms[0] == zoom ? zoom + 0.01f : zoom;
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.0, 20.0), zooms[0]));
            // The sleep gives the background loading time to finish, and the idle runs whatever it
            // posted back.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            return !map.getMarkers().isEmpty();
        });
        // the renderer's marker animations run on the main looper's clock
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        return map.getMarkers();
    }

    private static Marker titled(List<Marker> markers, String title) {
        for (Marker marker : markers) {
            // A null title matches markers without a title, which is how the cluster marker is
            // found.
            if (title == null ? marker.getTitle() == null : title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void withNoStoredVersionTheUnitsAreFetchedAndStored() throws Exception {
        open();

        waitUntil(() -> units().getVersionDate() != null);
        assertEquals(4, units().getUnits().size());
        // The stored version must be later than a fixed instant, so it was stamped at fetch time
        // and not left unset.
        assertTrue(units().getVersionDate().after(new Date(1700000000000L)));
    }

    @Test
    public void aNewerServerVersionFetchesAgain() throws Exception {
        List<PointOfSalesUnit> all = app.getNetworkService().getPointOfSales().getData();
        units().setUnits(all.subList(0, 1));
        // One unit is stored under an old version date, so open() finds the server newer and
        // replaces the store with all four units.
        units().setVersionDate(new Date(1600000000000L));

        open();

        waitUntil(() -> units().getUnits().size() == 4);
    }

    @Test
    public void anUpToDateStoreIsDrawnWithoutFetching() throws Exception {
        List<PointOfSalesUnit> all = app.getNetworkService().getPointOfSales().getData();
        units().setUnits(all.subList(0, 1));
        // A version dated now counts as up to date, so only the single stored unit is drawn and
        // the store keeps its one unit.
        units().setVersionDate(new Date());

        GoogleMap map = open();

        List<Marker> markers = zoomTo(map, 10);
        assertEquals(1, markers.size());
        assertEquals(1, units().getUnits().size());
    }

    @Test
    public void withoutTheServerTheStoredUnitsOrTheToastShow() throws Exception {
        unplugBackOffice();
        GoogleMap map = open();
        // With no stored units and no server, the toast is shown and the store stays empty, with
        // its units still null.
        waitUntil(() -> "No connection to the server.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(units().getUnits());
    }

    @Test
    public void unitsAreDrawnAsMarkersOrClustersAndTheCameraFindsTheUser() throws Exception {
        GoogleMap map = open();
        // The map opens at zoom 3 before any location is known.
        assertEquals(3f, map.getCameraPosition().zoom, 0);

        List<Marker> markers = zoomTo(map, 6);
        assertEquals(2, markers.size());
        assertNotNull(titled(markers, "Malopolskie"));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.06);
        here.setLongitude(19.94);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Once the user's location reaches the map, the camera centres on it at zoom 8.
        map.changeMyLocation(here);
        assertEquals(8f, map.getCameraPosition().zoom, 0);
        assertEquals(50.06, map.getCameraPosition().target.latitude, 0.001);
    }

    @Test
    public void aUnitsInfoWindowShowsItsDetailsAndOpensTheDetailScreen() throws Exception {
        GoogleMap map = open();
        // At zoom 15 the units lie apart, so Mazowieckie gets a marker of its own.
        List<Marker> markers = zoomTo(map, 15);

        map.tapMarker(titled(markers, "Mazowieckie"));

        assertEquals("Mazowieckie", units().getSelectedUnit().getDistrict());
        // Selecting a unit leaves no cluster selected; the cluster test checks the reverse.
        assertNull(units().getSelectedCluster());
        View window = map.getInfoWindow();
        assertEquals("Mazowieckie", ((TextView) window.findViewById(R.id.infoWindowDistrict)).getText().toString());
        map.tapInfoWindow();
        assertEquals(PosDetailActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClustersInfoWindowCountsItsUnitsAndOpensTheList() throws Exception {
        GoogleMap map = open();
        List<Marker> markers = zoomTo(map, 6);

        map.tapMarker(titled(markers, null));

        // The untitled marker at zoom 6 is the cluster of three units, and its window names the
        // sites it holds.
        assertEquals(3, units().getSelectedCluster().size());
        assertNull(units().getSelectedUnit());
        View window = map.getInfoWindow();
        assertEquals("3 points of sale", ((TextView) window.findViewById(R.id.infoWindowClusterInformation)).getText().toString());
        assertTrue(((TextView) window.findViewById(R.id.infoWindowClusterSites)).getText().toString().contains("Customer point Centre"));
        map.tapInfoWindow();
        assertEquals(PosListActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLegendToggleIsStoredAndRestored() throws Exception {
        open();
        View legend = activity.findViewById(R.id.linearLayoutLegend);
        // The legend starts hidden.
        assertNotEquals(View.VISIBLE, legend.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_display_hide_legend);
        assertEquals(View.VISIBLE, legend.getVisibility());
        // The toggle writes its state to the shared preferences under "legendVisibility".
        assertTrue(app.getSharedPreferences(app.getString(R.string.shared_preferences_file_name), 0).getBoolean("legendVisibility", false));

        // The recreated activity reads the stored flag back, so the legend shows again without
        // another toggle.
        activity = controller.recreate().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutLegend).getVisibility());
    }
}
