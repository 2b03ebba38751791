package com.ixdeno.carlos.busappsanroque.Tipos;

import java.util.ArrayList;

/**
 * Trayecto de una línea (1 = ida, 2 = vuelta) tal como lo da el servicio SIPP.
 */
public class Trayecto {

    private int linea;
    private int trayecto;
    private String nombre;

    public Trayecto(int linea, int trayecto, String nombre) {
        this.linea = linea;
        this.trayecto = trayecto;
        this.nombre = nombre;
    }

    public int getLinea() {
        return linea;
    }

    public int getTrayecto() {
        return trayecto;
    }

    public String getNombre() {
        return nombre;
    }

    // Posición del trayecto linea-trayecto en la lista, o -1
    public static int indiceTrayecto(int linea, int trayecto, ArrayList<Trayecto> lista) {
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getLinea() == linea && lista.get(i).getTrayecto() == trayecto) {
                return i;
            }
        }
        return -1;
    }

    // Trayectos que pasan por la parada p (paradasLineas va con el mismo índice que trayectos)
    public static ArrayList<Trayecto> trayectosParada(Parada p, ArrayList<ArrayList<Parada>> paradasLineas, ArrayList<Trayecto> trayectos) {
        ArrayList<Trayecto> resultado = new ArrayList<Trayecto>();
        // The loop stops at the shorter list, so trayectos with no stop list at their index are
        // never returned.
        for (int i = 0; i < trayectos.size() && i < paradasLineas.size(); i++) {
            // A null stop list counts as not passing through p.
            if (paradasLineas.get(i) != null && Parada.indiceParada(p.getCodParda(), paradasLineas.get(i)) != -1) {
                resultado.add(trayectos.get(i));
            }
        }
        return resultado;
    }
}
