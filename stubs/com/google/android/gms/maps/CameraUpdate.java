// Stand-in for Google Play services' CameraUpdate (no renderer/device here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    // Nuevo centro (null: se mantiene el actual)
    final LatLng objetivo;
    final float zoom;
    // true: zoom se suma al actual
    final boolean relativo;

    CameraUpdate(LatLng objetivo, float zoom, boolean relativo) {
        this.objetivo = objetivo;
        this.zoom = zoom;
        this.relativo = relativo;
    }
}
