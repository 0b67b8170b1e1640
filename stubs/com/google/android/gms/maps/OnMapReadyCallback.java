package com.google.android.gms.maps;

/**
 * Stand-in for the Play services callback that receives the ready map.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
