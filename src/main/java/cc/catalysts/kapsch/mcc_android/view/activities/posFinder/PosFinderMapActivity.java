/*
 * Shows points of sale as clustered markers on a Google map and remembers which marker or cluster
 * the user tapped. Once the map is ready, the camera is moved toward the device location. A
 * background check then compares the server's change date with the stored fetch date, and either
 * downloads the units or uses the ones cached in the point-of-sale repository. The chosen list is
 * handed to showUnitsOnMap on the UI thread. Marker and cluster clicks store the selection in the
 * repository; the info windows read it to fill their contents, and the info-window click reads it
 * to open either the list screen or the detail screen.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

import android.location.Location;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.logic.settings.PointOfSalesRepository;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesDescription;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.util.ToastMessages;
import cc.catalysts.kapsch.mcc_android.view.activities.NavigationDrawerActivity;
import cc.catalysts.viatoll.mcc_android.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Serves as the listener for map readiness, location changes, info-window clicks, cluster clicks
 * and cluster-item clicks, so every map callback lands on this one instance.
 */
@OptionsMenu(R.menu.pos_finder_map_menu)
@EActivity(R.layout.pos_finder_map_activity_layout)
public class PosFinderMapActivity extends NavigationDrawerActivity implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMyLocationChangeListener, OnMapReadyCallback, ClusterManager.OnClusterClickListener, ClusterManager.OnClusterItemClickListener {

    @Bean
    ToastMessages messages;

    @FragmentById(R.id.map_fragment)
    SupportMapFragment mapFragment;

    /**
     * Holds the cached units, the date they were fetched and the current unit or cluster
     * selection; assigned in init, so it is null before the views are bound.
     */
    PointOfSalesRepository posRepository;

    @ViewById(R.id.linearLayoutLegend)
    LinearLayout legendLayout;

    /**
     * Stays null until the options menu is created, which is why updateLegendVisibility checks it
     * before changing the title and icon.
     */
    @OptionsMenuItem(R.id.action_display_hide_legend)
    protected MenuItem legendMenuItem;

    /**
     * Becomes true only after the camera has been moved to a real device position; kept across
     * recreation so a rotated screen does not jump back to the user's position.
     */
    @InstanceState
    boolean initialZoomFinished = false;

    /**
     * Null until onMapReady; the unit-loading chain starts only from there, so showUnitsOnMap can
     * use the map without a null check.
     */
    GoogleMap googleMap = null;

    /**
     * Runs once the views are bound. The map arrives asynchronously, so googleMap stays null until
     * onMapReady. The legend starts in the state stored in the settings store.
     */
    @AfterViews
    public void init() {
        app.trackScreen("POS Finder");
        posRepository = app.getPointOfSalesRepository();

        mapFragment.getMapAsync(this);
        // GONE removes the legend from the layout at start, while later toggles use INVISIBLE,
        // which keeps its space.
        legendLayout.setVisibility(settingsStore.isLegendVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Passes the negation of the stored flag as toHide, so the menu title and icon follow the
        // stored state each time the menu is prepared; stored visible = true gives toHide = false,
        // which shows the legend and offers hide_legend.
        updateLegendVisibility(!settingsStore.isLegendVisible());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The location layer must be on for getMyLocation and the location-change callback to
        // deliver fixes; the built-in jump-to-location button is hidden.
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.setOnMyLocationChangeListener(this);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        // getMyLocation can still be null right after the layer is enabled; moveCameraToLocation
        // then shows the fallback view and waits for onMyLocationChange.
        moveCameraToLocation(this.googleMap.getMyLocation());
        // Started only after the map is assigned, because showUnitsOnMap builds its cluster
        // manager on googleMap.
        loadUnitsIfStale();
    }

    @OptionsItem(R.id.action_display_hide_legend)
    protected void toggleLegend() {
        // The current on-screen state picks the direction: visible now means hide. The stored flag
        // is set to the new visibility before the views change.
        boolean toHide = legendLayout.getVisibility() == View.VISIBLE;
        settingsStore.setLegendVisible(!toHide);
        updateLegendVisibility(toHide);
    }

    /**
     * toHide = true makes the legend INVISIBLE and the menu offers show_legend with the ic_server
     * icon; false shows the legend and offers hide_legend with ic_server_off.
     */
    private void updateLegendVisibility(boolean toHide) {
        legendLayout.setVisibility(toHide ? View.INVISIBLE : View.VISIBLE);

        if (legendMenuItem != null) {
            legendMenuItem.setTitle(
                    getString(toHide ? R.string.show_legend : R.string.hide_legend)
            );
            legendMenuItem.setIcon(
                    toHide ? R.drawable.ic_server : R.drawable.ic_server_off
            );
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Every fix is forwarded here, but moveCameraToLocation ignores it once the initial zoom
        // to a real position is done.
        moveCameraToLocation(location);
    }

    /**
     * Runs off the UI thread. If the server answers OK and there is no local date, or the server
     * date is later, it fetches; if OK but not newer, it shows the cached units, or fetches when
     * none are cached; with no OK answer it shows the cached units or, when there are none, a
     * no-connection toast. For example, a server time one hour after the local fetch time triggers
     * fetchUnits, and one hour before it uses the cache.
     */
    @Background
    public void loadUnitsIfStale() {
        Response<Date> lastModifiedResponse = app.getNetworkService().getPosFinderVersion();
        if (lastModifiedResponse.getResponseResult() == ResponseResult.OK) {
            Date lastModifiedServer = lastModifiedResponse.getData();
            Date lastModifiedLocal = posRepository.getVersionDate();
            // The null check has to come first, since Date.after throws on a null argument.
            if (lastModifiedLocal == null || lastModifiedServer.after(lastModifiedLocal)) {
                fetchUnits();
            } else {
                List<PointOfSalesUnit> localUnits = posRepository.getUnits();
                if (localUnits == null) {
                    fetchUnits();
                } else {
                    showUnitsOnMap(localUnits);
                }
            }
        } else {
            List<PointOfSalesUnit> localUnits = posRepository.getUnits();
            if (localUnits != null) {
                showUnitsOnMap(localUnits);
            } else {
                messages.showToastResource(R.string.no_connection_to_server);
            }
        }
    }

    @Background
    public void fetchUnits() {
        // On a non-OK response nothing is stored, and cached units are shown if there are any. The
        // stored version date is the device time of this fetch, so later checks compare the server
        // change time against the local fetch time.
        Response<List<PointOfSalesUnit>> response = app.getNetworkService().getPointOfSales();
        if (response.getResponseResult() == ResponseResult.OK) {
            List<PointOfSalesUnit> units = response.getData();
            posRepository.setUnits(units);
            posRepository.setVersionDate(new Date());
            showUnitsOnMap(units);
        } else if (posRepository.getUnits() != null) {
            showUnitsOnMap(posRepository.getUnits());
        }
    }

    /**
     * Runs on the UI thread. Builds a fresh ClusterManager for the given units and routes the
     * map's camera, marker-click and info-window events through it, so grouping follows camera
     * changes.
     */
    @UiThread
    public void showUnitsOnMap(List<PointOfSalesUnit> units) {
        ClusterManager<PointOfSalesUnit> clusterManager = new ClusterManager<>(this, googleMap);
        PosClusterRenderer renderer = new PosClusterRenderer(this, googleMap, clusterManager, getLayoutInflater());
        clusterManager.setRenderer(renderer);

        googleMap.setOnCameraChangeListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        // The marker manager hands each info-window request to the collection that owns the
        // marker, so single units and clusters each get their own adapter below.
        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());

        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default info-window frame and asks getInfoContents for
                // the inner view.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Reads the unit that onClusterItemClick stored before the window opened; with no
                // stored unit the layout is returned unfilled.
                PointOfSalesUnit poi = posRepository.getSelectedUnit();

                View view = View.inflate(PosFinderMapActivity.this, R.layout.pos_info_window, null);
                if (poi != null) {
                    PointOfSalesDescription description = poi.getDescription();
                    ((TextView) view.findViewById(R.id.infoWindowSite)).setText(description.getDescription());
                    ((TextView) view.findViewById(R.id.infoWindowDistrict)).setText(poi.getDistrict());

                    TextView locationView = ((TextView) view.findViewById(R.id.infoWindowLocation));
                    if (poi.hasLocation()) {
                        locationView.setText(poi.getLocation());
                    } else {
                        // Optional rows are removed with GONE so no blank line remains in the
                        // window.
                        locationView.setVisibility(View.GONE);
                    }

                    ((TextView) view.findViewById(R.id.infoWindowAddress)).setText(description.getAddress());
                    ((TextView) view.findViewById(R.id.infoWindowOpeningHours)).setText(description.getOpeningHours());

                    TextView telephoneView = ((TextView) view.findViewById(R.id.infoWindowPhone));
                    if (description.hasTelephoneNumber()) {
                        telephoneView.setText(description.getTelephoneNumber());
                    } else {
                        telephoneView.setVisibility(View.GONE);
                    }
                }
                return view;
            }
        });

        clusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Set by onClusterClick; a cluster of 12 units shows "12 " followed by the
                // point_of_sales_units text.
                Collection<PointOfSalesUnit> units = posRepository.getSelectedCluster();

                View view = View.inflate(PosFinderMapActivity.this, R.layout.pos_cluster_info_window, null);
                if (units != null) {
                    ((TextView) view.findViewById(R.id.infoWindowClusterInformation)).setText(
                            units.size() + " " + getString(R.string.point_of_sales_units)
                    );

                    ((TextView) view.findViewById(R.id.infoWindowClusterSites)).setText(
                            PointOfSalesRepository.describeUnits(units, 6)
                    );
                }
                return view;
            }
        });

        // The info-window click is set on the map itself rather than on a marker collection, so
        // one handler serves both unit and cluster windows.
        this.googleMap.setOnInfoWindowClickListener(this);
        clusterManager.addItems(units);
        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
    }

    /**
     * Only the first real location moves the camera for good. A null location shows the fallback
     * view at zoom 3 and leaves the flag false, so a later fix still zooms to level 8 on the user;
     * after that, every call does nothing.
     */
    private void moveCameraToLocation(Location location) {
        if (googleMap != null && !initialZoomFinished) {
            LatLng latlng;
            float zoom;
            if (location == null) {
                latlng = new LatLng(51.919438, 19.145136); // center of Poland
                zoom = 3f;
            } else {
                initialZoomFinished = true;
                latlng = new LatLng(location.getLatitude(), location.getLongitude());
                zoom = 8f;
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
        }
    }

    /**
     * Stores the cluster's items and clears any single unit, so the cluster info window and
     * onInfoWindowClick see a cluster selection; the map toolbar is turned off for clusters.
     * Returning false lets the map's default marker handling run, which opens the info window.
     */
    @Override
    public boolean onClusterClick(Cluster cluster) {
        posRepository.setSelectedUnit(null);
        posRepository.setSelectedCluster(cluster.getItems());
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        Log.d("PosFinderMapActivity", "Cluster with " + cluster.getItems().size() + " elements clicked");
        return false;
    }

    @Override
    public boolean onClusterItemClick(ClusterItem item) {
        // The cast holds because the cluster manager is filled only with PointOfSalesUnit items in
        // showUnitsOnMap.
        PointOfSalesUnit pointOfSalesUnit = (PointOfSalesUnit) item;
        posRepository.setSelectedUnit(pointOfSalesUnit);
        posRepository.setSelectedCluster(null);
        this.googleMap.getUiSettings().setMapToolbarEnabled(true);
        Log.d("PosFinderMapActivity", "PointOfSalesUnit " + pointOfSalesUnit.getDistrict() + " clicked");
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The choice rests only on the stored cluster: non-null opens the list for that cluster,
        // otherwise the detail screen.
        if (posRepository.getSelectedCluster() != null) {
            PosListActivity_.intentFor(this).start();
        } else { // unit selected
            PosDetailActivity_.intent(this).start();
        }
    }
}
