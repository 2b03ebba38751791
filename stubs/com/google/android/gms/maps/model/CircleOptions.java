// Stand-in for Google Play services' CircleOptions (no renderer/device here).
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private LatLng centro;
    private double radio;
    /**
     * Stroke width and color default to 0 here; the library defaults to a 10-pixel black stroke.
     */
    private float anchoBorde;
    private int colorRelleno;
    private int colorBorde;

    public CircleOptions center(LatLng centro) {
        this.centro = centro;
        return this;
    }

    public CircleOptions radius(double radio) {
        this.radio = radio;
        return this;
    }

    public CircleOptions strokeWidth(float anchoBorde) {
        this.anchoBorde = anchoBorde;
        return this;
    }

    public CircleOptions fillColor(int colorRelleno) {
        this.colorRelleno = colorRelleno;
        return this;
    }

    public CircleOptions strokeColor(int colorBorde) {
        this.colorBorde = colorBorde;
        return this;
    }

    public LatLng getCenter() {
        return centro;
    }

    public double getRadius() {
        return radio;
    }
}
