package com.google.android.gms.maps.model;

/**
 * Stand-in for the Play services map's visible region.
 */
public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
