package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play services map (a renderer and device service that can't run here). It keeps
 * the markers, camera and listeners it is given, and plays a user's taps: a marker tap goes to the
 * click listener and, unless that consumes it, opens the marker's info window from the adapter.
 */
public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;

    GoogleMap(Context context) {
        this.context = context;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (marker == infoWindowMarker) {
            infoWindowMarker = null;
            infoWindow = null;
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.getCameraPosition();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The device's last known GPS fix while my-location is on, else null. */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // What the user does on the map

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void tapMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        // A tap the listener does not consume only opens the info window here, while the real map
        // also moves the camera to the marker; cameraPosition and the camera listener stay
        // untouched.
        infoWindowMarker = marker;
        infoWindow = null;
        // With no adapter, or when both adapter methods return null, the window content stays null
        // here, while the real map falls back to its default info window.
        if (infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoWindow(marker);
            if (infoWindow == null) {
                infoWindow = infoWindowAdapter.getInfoContents(marker);
            }
        }
    }

    /** The content of the open info window, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    public void tapInfoWindow() {
        if (infoWindowMarker != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    /** A new fix from the device's location provider. */
    public void changeMyLocation(Location location) {
        if (myLocationEnabled && myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }
}
