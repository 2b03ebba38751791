// Stand-in for Google Play services' LocationSettingsResult (no renderer/device here).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult {
    private final Status estado;
    private final LocationSettingsStates estados;

    LocationSettingsResult(Status estado, LocationSettingsStates estados) {
        this.estado = estado;
        this.estados = estados;
    }

    public Status getStatus() {
        return estado;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return estados;
    }
}
