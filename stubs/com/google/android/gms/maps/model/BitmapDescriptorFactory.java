/** Stand-in for Google Maps' BitmapDescriptorFactory: makes marker icons from resources. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
