/*
 * Reads the service's JSON arrays over HTTP and turns each element into a Trayecto, Parada or
 * PasoPorParada. Every public method goes through get, which joins the static base url with a path
 * and query. Each one also catches IOException and JSONException and returns null, so a caller
 * gets either a complete list or null. url must be set before the first call; SanSebastian's
 * constructor does it.
 */
package com.ixdeno.carlos.busappsanroque.WebService;

import com.ixdeno.carlos.busappsanroque.Tipos.Parada;
import com.ixdeno.carlos.busappsanroque.Tipos.PasoPorParada;
import com.ixdeno.carlos.busappsanroque.Tipos.Trayecto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Cliente del servicio web SIPP de la empresa. Cada llamada devuelve null si no se puede consultar.
 */
public class WS_SIPP {

    // Dirección base del servicio (acaba en '/'), la fija SanSebastian al arrancar
    public static String url;

    /**
     * Each element needs "linea", "trayecto" and "nombre"; a missing key or a wrong type throws
     * JSONException and the whole answer becomes null, not a partial list.
     */
    public static ArrayList<Trayecto> getTrayectos() {
        try {
            JSONArray lista = new JSONArray(get("trayectos"));
            ArrayList<Trayecto> trayectos = new ArrayList<Trayecto>();
            for (int i = 0; i < lista.length(); i++) {
                JSONObject o = lista.getJSONObject(i);
                trayectos.add(new Trayecto(o.getInt("linea"), o.getInt("trayecto"), o.getString("nombre")));
            }
            return trayectos;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public static ArrayList<Parada> getParadas() {
        return paradas("paradas");
    }

    /**
     * The query is built by concatenation, e.g. linea 2 and trayecto 1 give
     * "paradasTrayecto?linea=2&trayecto=1".
     */
    public static ArrayList<Parada> getParadasTrayecto(int linea, int trayecto) {
        return paradas("paradasTrayecto?linea=" + linea + "&trayecto=" + trayecto);
    }

    // Próximos pasos por la parada en los siguientes min minutos; null también si no hay ninguno
    public static ArrayList<PasoPorParada> ServicioInformacionPasoParada(int codParada, int min) {
        try {
            // e.g. parada 105 and min 30 give "pasoParada?parada=105&min=30".
            JSONArray lista = new JSONArray(get("pasoParada?parada=" + codParada + "&min=" + min));
            ArrayList<PasoPorParada> pasos = new ArrayList<PasoPorParada>();
            for (int i = 0; i < lista.length(); i++) {
                JSONObject o = lista.getJSONObject(i);
                pasos.add(new PasoPorParada(o.getString("linea"), o.getInt("trayecto"), o.getString("minutos"), o.getInt("bus")));
            }
            // An empty answer also becomes null, so the return value alone cannot tell "no buses"
            // from a failed request.
            return pasos.isEmpty() ? null : pasos;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Shared parser for both stop lists; each element needs "cod", "nombre", "lat" and "lon".
     */
    private static ArrayList<Parada> paradas(String ruta) {
        try {
            JSONArray lista = new JSONArray(get(ruta));
            ArrayList<Parada> paradas = new ArrayList<Parada>();
            for (int i = 0; i < lista.length(); i++) {
                JSONObject o = lista.getJSONObject(i);
                paradas.add(new Parada(o.getInt("cod"), o.getString("nombre"), o.getDouble("lat"), o.getDouble("lon")));
            }
            return paradas;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    // GET de url + ruta, devuelve el cuerpo de la respuesta
    private static String get(String ruta) throws IOException {
        HttpURLConnection conexion = (HttpURLConnection) new URL(url + ruta).openConnection();
        // Connecting and reading each wait at most 5 seconds; a timeout is an IOException, which
        // the callers turn into null.
        conexion.setConnectTimeout(5000);
        conexion.setReadTimeout(5000);
        try {
            // getInputStream throws IOException for HTTP error statuses, so an error response also
            // ends as null.
            InputStream in = conexion.getInputStream();
            ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                cuerpo.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, whatever the response headers say.
            return cuerpo.toString("UTF-8");
        } finally {
            // Runs on success and on exceptions, so the connection is released either way.
            conexion.disconnect();
        }
    }
}
