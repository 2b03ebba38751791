// Stand-in for Google Play services' BitmapDescriptor (no renderer/device here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    // Tono del marcador por defecto
    final float tono;

    BitmapDescriptor(float tono) {
        this.tono = tono;
    }
}
