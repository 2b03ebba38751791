// Stand-in for Google Play services' MapsInitializer (no renderer/device here).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    // Nada que inicializar sin el servicio de mapas
    public static int initialize(Context context) {
        return 0;
    }
}
