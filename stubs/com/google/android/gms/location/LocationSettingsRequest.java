// Stand-in for Google Play services' LocationSettingsRequest (no renderer/device here).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {
    private final List<LocationRequest> peticiones;
    private final boolean mostrarSiempre;

    private LocationSettingsRequest(List<LocationRequest> peticiones, boolean mostrarSiempre) {
        this.peticiones = peticiones;
        this.mostrarSiempre = mostrarSiempre;
    }

    public static final class Builder {
        private final List<LocationRequest> peticiones = new ArrayList<>();
        private boolean mostrarSiempre;

        public Builder addLocationRequest(LocationRequest peticion) {
            peticiones.add(peticion);
            return this;
        }

        /**
         * Stored but never read, unlike the library, where true drops the "never" choice from the
         * dialog.
         */
        public Builder setAlwaysShow(boolean mostrar) {
            mostrarSiempre = mostrar;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(peticiones, mostrarSiempre);
        }
    }
}
