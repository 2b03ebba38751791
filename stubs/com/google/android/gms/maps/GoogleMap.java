// Stand-in for Google Play services' GoogleMap (no renderer/device here).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final List<Marker> marcadores = new ArrayList<>();
    private final List<Circle> circulos = new ArrayList<>();
    private int contadorMarcadores = 0;

    private LatLng objetivo = new LatLng(0, 0);
    private float zoom = 0;

    private int tipoMapa = MAP_TYPE_NORMAL;
    private boolean miUbicacion;
    private boolean trafico;
    private final UiSettings uiSettings = new UiSettings();

    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public Marker addMarker(MarkerOptions opciones) {
        Marker marcador = new Marker("m" + contadorMarcadores++, opciones, marcadores);
        marcadores.add(marcador);
        return marcador;
    }

    public Circle addCircle(CircleOptions opciones) {
        Circle circulo = new Circle(opciones, circulos);
        circulos.add(circulo);
        return circulo;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.objetivo != null) objetivo = update.objetivo;
        // Zoom is not limited here, unlike the library, which keeps it between the map's minimum
        // and maximum zoom levels.
        zoom = update.relativo ? zoom + update.zoom : update.zoom;
    }

    public void animateCamera(CameraUpdate update) {
        // Applied at once, without animation.
        moveCamera(update);
    }

    // Sin animacion: se aplica al momento
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        // onFinish runs before this returns, and onCancel is never called.
        if (callback != null) callback.onFinish();
    }

    public void setMapType(int tipo) {
        tipoMapa = tipo;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No permission check here; the library throws SecurityException when location permission
        // is missing.
        miUbicacion = enabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafico = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    // Extras para actuar como el usuario y ver el estado del mapa

    public List<Marker> getMarkers() {
        return new ArrayList<>(marcadores);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circulos);
    }

    public LatLng getCameraTarget() {
        return objetivo;
    }

    public float getCameraZoom() {
        return zoom;
    }

    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) mapClickListener.onMapClick(latLng);
    }

    public void performInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    public View getInfoContents(Marker marker) {
        if (infoWindowAdapter == null) return null;
        View vista = infoWindowAdapter.getInfoWindow(marker);
        return vista != null ? vista : infoWindowAdapter.getInfoContents(marker);
    }

    // El boton solo se muestra con la capa de ubicacion y el boton activados
    public boolean performMyLocationButtonClick() {
        if (!miUbicacion || !uiSettings.botonUbicacion || myLocationButtonClickListener == null) return false;
        return myLocationButtonClickListener.onMyLocationButtonClick();
    }
}
