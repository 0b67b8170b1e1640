package com.google.android.gms.maps.model;

/**
 * Stand-in for the Play services map bounds (not crossing the antimeridian).
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * No check here; the real constructor throws when southwest latitude exceeds northeast's.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }
}
