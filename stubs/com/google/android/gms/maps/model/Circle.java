// Stand-in for Google Play services' Circle (no renderer/device here).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final LatLng centro;
    private final double radio;
    // Lista de circulos del mapa que lo contiene
    private final List<Circle> lista;

    public Circle(CircleOptions opciones, List<Circle> lista) {
        this.centro = opciones.getCenter();
        this.radio = opciones.getRadius();
        this.lista = lista;
    }

    public LatLng getCenter() {
        return centro;
    }

    public double getRadius() {
        return radio;
    }

    public void remove() {
        lista.remove(this);
    }
}
