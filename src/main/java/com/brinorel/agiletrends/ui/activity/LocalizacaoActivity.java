package com.brinorel.agiletrends.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.brinorel.agiletrends.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the event venue on a map with a single marker, and opens its info window without a tap.
 */
public class LocalizacaoActivity extends AppCompatActivity implements OnMapReadyCallback {

	private GoogleMap mMap;
	private LatLng trendsLocalizacao;
	private MarkerOptions markerOptions;
	private String endereco = "Rua do Marisco, 550, Praia dos Ingleses – Florianópolis/SC";
	private String tituloMapa = "Oceania Park Hotel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localizacao);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Obter o fragmento do SupportFragmentManager
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// Notifica quando o mapa está pronto para ser usado
		mapFragment.getMapAsync(this);

		// onMapReady reads markerOptions, so they must be set before the map callback runs.
		trendsLocalizacao = new LatLng(-27.432668, -48.399888);
		markerOptions = new MarkerOptions()
				.position(trendsLocalizacao)
				.title(tituloMapa)
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher))
				.snippet(endereco);
	}

	/**
	 * Manipula o mapa quando ele estiver disponível.
	 * Ele recebe o objeto GoogleMap.
	 * permitimos manipular o mapa nos marcadores, etc
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;

		// Adiciona o marcador do evento e move a câmera
		// The marker has to be added before showInfoWindow. That call shows its title and address
		// at once.
		mMap.addMarker(markerOptions).showInfoWindow();
		// Zoom is applied first. The following move to the venue point keeps that zoom level of
		// 16.
		mMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		mMap.moveCamera(CameraUpdateFactory.newLatLng(trendsLocalizacao));
		mMap.getUiSettings().setZoomControlsEnabled(true);
	}
}
