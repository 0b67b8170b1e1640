package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Play services marker image factory.
 */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
