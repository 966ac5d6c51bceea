/*
 * Opens the location screen under Robolectric and checks its map fragment. The fragment's view
 * text must carry the coordinates, zoom 16, and the hotel name and street. The GoogleMap passed to
 * getMapAsync must have zoom controls enabled.
 */
package com.brinorel.agiletrends.ui.activity;

import android.os.Looper;
import android.widget.TextView;

import com.brinorel.agiletrends.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalizacaoActivityTest {

    @Test
    public void mostraOLocalDoEventoComZoom16() {
        LocalizacaoActivity activity = Robolectric.buildActivity(LocalizacaoActivity.class).setup().get();
        SupportMapFragment mapa = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        // A one-slot array, because the anonymous callback can capture only effectively final
        // locals. It stays null until the callback runs.
        final GoogleMap[] pronto = new GoogleMap[1];
        mapa.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                pronto[0] = googleMap;
            }
        });
        // Drains the main looper so the map-ready callback fires before pronto[0] is read below.
        shadowOf(Looper.getMainLooper()).idle();

        String texto = ((TextView) mapa.getView()).getText().toString();
        assertTrue(texto, texto.contains("-27.432668, -48.399888"));
        assertTrue(texto, texto.contains("Zoom: 16"));
        assertTrue(texto, texto.contains("Oceania Park Hotel\nRua do Marisco, 550"));
        assertTrue(pronto[0].getUiSettings().isZoomControlsEnabled());
    }
}
