/*
 * Checks how the point-of-sale cluster renderer draws single markers and when it groups units. The
 * renderer is built on the map of a real finder activity, so it needs that activity's map to be
 * ready first. Graphics run in native mode, so the marker bitmaps hold real pixels that getPixel
 * can read. The icon check samples two pixels: one near the top edge for the bubble colour, and
 * the centre for the vehicle image.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesType;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.model.domain.VehicleTypes;
import cc.catalysts.viatoll.mcc_android.R;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.StaticCluster;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosClusterRendererTest extends AppTestBase {

    private PosClusterRenderer renderer() throws Exception {
        PosFinderMapActivity_ activity = Robolectric.buildActivity(PosFinderMapActivity_.class).setup().get();
        // The map is ready only after setup has returned, so the renderer cannot be built before
        // it exists.
        waitUntil(() -> activity.googleMap != null);
        return new PosClusterRenderer(activity, activity.googleMap, new ClusterManager<PointOfSalesUnit>(activity, activity.googleMap), activity.getLayoutInflater());
    }

    private static PointOfSalesUnit unit(PointOfSalesType type, VehicleTypes vehicles) {
        // Every unit shares one id and one position; only the type and the vehicles differ, so
        // those alone decide the icon.
        return new PointOfSalesUnit(1, 52.0, 21.0, "Mazowieckie", "", type, vehicles, new HashMap<>());
    }

    /** The marker's icon: its bubble colour at the top and its image's colour in the middle. */
    private static int[] iconColours(PosClusterRenderer renderer, PointOfSalesUnit unit, MarkerOptions options) {
        renderer.onBeforeClusterItemRendered(unit, options);
        Bitmap icon = options.getIcon().getBitmap();
        // For example, on a 40-pixel-wide icon the samples are taken at (20, 6), near the top, and
        // at (20, height/2).
        return new int[]{icon.getPixel(icon.getWidth() / 2, 6), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)};
    }

    @Test
    public void markersShowTheVehiclesIconInTheTypesColourTitledWithTheDistrict() throws Exception {
        PosClusterRenderer renderer = renderer();
        MarkerOptions options = new MarkerOptions();

        // The same options object is passed in, so the title set by the renderer can be read from
        // it afterwards.
        int[] heavyCp = iconColours(renderer, unit(PointOfSalesType.CP, VehicleTypes.HEAVY_VEHICLES), options);
        assertEquals(app.getResources().getColor(R.color.CPMapMarkerColor), heavyCp[0]);
        // Heavy vehicles are drawn with a white image, and light vehicles below with a dark grey
        // one of rgb(33, 33, 33).
        assertEquals(Color.WHITE, heavyCp[1]);
        assertEquals("Mazowieckie", options.getTitle());

        int[] lightDp = iconColours(renderer, unit(PointOfSalesType.DP, VehicleTypes.LIGHT_VEHICLES), new MarkerOptions());
        assertEquals(app.getResources().getColor(R.color.DPMapMarkerColor), lightDp[0]);
        assertEquals(Color.rgb(33, 33, 33), lightDp[1]);
    }

    @Test
    public void onlyClustersOfMoreThanTwoUnitsAreDrawnAsClusters() throws Exception {
        PosClusterRenderer renderer = renderer();
        StaticCluster<PointOfSalesUnit> cluster = new StaticCluster<>(new LatLng(52, 21));
        cluster.add(unit(PointOfSalesType.DP, VehicleTypes.LIGHT_VEHICLES));
        cluster.add(unit(PointOfSalesType.DP, VehicleTypes.LIGHT_VEHICLES));
        // Two units are still drawn as separate markers; a third one makes the cluster, so the
        // threshold is strictly more than two.
        assertFalse(renderer.shouldRenderAsCluster(cluster));
        cluster.add(unit(PointOfSalesType.DP, VehicleTypes.LIGHT_VEHICLES));
        assertTrue(renderer.shouldRenderAsCluster(cluster));
    }
}
