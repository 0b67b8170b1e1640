package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Play services marker image.
 */
public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
