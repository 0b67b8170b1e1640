package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for a Play services map marker: its options, and its place on the map it was added to.
 */
public class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private LatLng position;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void remove() {
        map.removeMarker(this);
    }
}
