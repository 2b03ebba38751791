// Stand-in for Google Play services' Marker (no renderer/device here).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final String id;
    private final LatLng posicion;
    private final String titulo;
    private boolean visible = true;
    // Lista de marcadores del mapa que lo contiene
    private final List<Marker> lista;

    /**
     * Only position and title are copied; the options' icon is dropped.
     */
    public Marker(String id, MarkerOptions opciones, List<Marker> lista) {
        this.id = id;
        this.posicion = opciones.getPosition();
        this.titulo = opciones.getTitle();
        this.lista = lista;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return posicion;
    }

    public String getTitle() {
        return titulo;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        lista.remove(this);
    }
}
