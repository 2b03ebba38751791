// Stand-in for Google Play services' LocationSettingsResult (no renderer/device here).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult {
    private final Status estado;

    LocationSettingsResult(Status estado) {
        this.estado = estado;
    }

    public Status getStatus() {
        return estado;
    }
}
