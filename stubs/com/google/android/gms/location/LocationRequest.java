// Stand-in for Google Play services' LocationRequest (no renderer/device here).
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int prioridad;
    private long intervalo;
    private long intervaloMinimo;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int prioridad) {
        this.prioridad = prioridad;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        // No negative check here; the library's setInterval throws IllegalArgumentException then.
        intervalo = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        intervaloMinimo = millis;
        return this;
    }
}
