/**
 * Stand-in for Google Maps' GoogleMap (no renderer): holds the camera and the marker whose
 * info window is shown, and reports each change to its fragment.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    private final Runnable onChange;
    private final UiSettings uiSettings = new UiSettings();
    LatLng target = new LatLng(0, 0);
    float zoom = 2;
    Marker infoWindowMarker;

    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, this);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        onChange.run();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Called by Marker.showInfoWindow(); only one info window is shown at a time. */
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        onChange.run();
    }
}
