package com.ixdeno.carlos.busappsanroque.Tipos;

import java.util.ArrayList;

/**
 * Parada de autobús tal como la da el servicio SIPP.
 */
public class Parada {

    private int codParda;
    private String nombre;
    private double latitud;
    private double longitud;

    public Parada(int codParda, String nombre, double latitud, double longitud) {
        this.codParda = codParda;
        this.nombre = nombre;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public int getCodParda() {
        return codParda;
    }

    public String getNombre() {
        return nombre;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    // Parada con ese código en la lista, o null
    public static Parada getParada(Integer cod, ArrayList<Parada> lista) {
        int i = indiceParada(cod, lista);
        // When the code is absent this returns null rather than throwing.
        return i == -1 ? null : lista.get(i);
    }

    // Posición de la parada con ese código en la lista, o -1
    public static int indiceParada(Integer cod, ArrayList<Parada> lista) {
        // This is a linear scan, and with duplicate codes the first match wins.
        for (int i = 0; i < lista.size(); i++) {
            // cod is unboxed for ==, so a null code throws NullPointerException instead of
            // returning -1.
            if (lista.get(i).getCodParda() == cod) {
                return i;
            }
        }
        return -1;
    }
}
