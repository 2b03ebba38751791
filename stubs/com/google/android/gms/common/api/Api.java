// Stand-in for Google Play services' Api (no renderer/device here).
package com.google.android.gms.common.api;

public final class Api {
    private final String nombre;

    public Api(String nombre) {
        this.nombre = nombre;
    }
}
