/** Stand-in for Google Maps' BitmapDescriptor: the drawable resource of a marker icon. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
