package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for the Play services map projection: the region that a 512-pixel square view shows
 * around the camera target at the camera's zoom (256 pixels span 360 degrees at zoom 0).
 */
public class Projection {
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        double half = 360 / Math.pow(2, camera.zoom);
        LatLng target = camera.target;
        return new VisibleRegion(new LatLngBounds(
                new LatLng(Math.max(-90, target.latitude - half), Math.max(-180, target.longitude - half)),
                new LatLng(Math.min(90, target.latitude + half), Math.min(180, target.longitude + half))));
    }
}
