package com.google.android.gms.maps;

/**
 * Stand-in for the Play services map's UI settings: it keeps the switches it is given.
 */
public class UiSettings {
    private boolean myLocationButtonEnabled = true;
    private boolean mapToolbarEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
