package com.google.android.gms.maps;

/**
 * Stand-in for the Play services map's UI settings. The stand-in map draws no controls, so the
 * switches change nothing.
 */
public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
