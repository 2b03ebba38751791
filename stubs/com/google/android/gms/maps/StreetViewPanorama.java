// Stand-in for Google Play services' StreetViewPanorama (no renderer/device here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public final class StreetViewPanorama {
    private LatLng posicion;
    private StreetViewPanoramaCamera camara;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng posicion) {
        this.posicion = posicion;
    }

    public LatLng getPosition() {
        return posicion;
    }

    // Sin animacion: se aplica al momento
    public void animateTo(StreetViewPanoramaCamera camera, long duration) {
        camara = camera;
    }
}
