package com.ixdeno.carlos.busappsanroque.Tipos;

/**
 * Paso previsto de un autobús por una parada.
 */
public class PasoPorParada {

    private String linea;
    private int trayecto;
    private String minutos;     // "MM:SS" hasta la llegada, o "--:--" sin autobús asignado
    private int bus;

    /**
     * minutos keeps the service text as it came, so "--:--" passes through unparsed.
     */
    public PasoPorParada(String linea, int trayecto, String minutos, int bus) {
        this.linea = linea;
        this.trayecto = trayecto;
        this.minutos = minutos;
        this.bus = bus;
    }

    public String getLinea() {
        return linea;
    }

    public int getTrayecto() {
        return trayecto;
    }

    public String getMinutos() {
        return minutos;
    }

    public int getBus() {
        return bus;
    }
}
