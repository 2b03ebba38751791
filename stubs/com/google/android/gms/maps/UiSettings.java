// Stand-in for Google Play services' UiSettings (no renderer/device here).
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Starts false; in Google Maps the button is enabled by default.
     */
    boolean botonUbicacion;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        botonUbicacion = enabled;
    }
}
