package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the Play services camera move: the camera position it leads to.
 */
public class CameraUpdate {
    private final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
