/**
 * Stand-in for Google Maps' SupportMapFragment (renderer not rebuilt here): its view is a TextView
 * showing the camera target and zoom and the open info window's title and snippet.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this::render);
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(inflater.getContext());
        render();
        return textView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textView = null;
    }

    /**
     * Any thread may call this here, whereas Google Maps throws off the main thread; the callback
     * still runs later on the main looper.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    private void render() {
        if (textView == null) {
            return;
        }
        String text = "Local: " + map.target.latitude + ", " + map.target.longitude + "\nZoom: " + map.zoom;
        Marker marker = map.infoWindowMarker;
        if (marker != null) {
            text += "\n" + marker.getTitle() + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet());
        }
        textView.setText(text);
    }
}
