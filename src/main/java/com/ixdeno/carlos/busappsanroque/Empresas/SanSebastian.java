/*
 * Fills the public lists of MainActivity with the menu titles, descriptions, card images, route
 * colours and schedule page addresses. The constructor sets the base address of WS_SIPP that every
 * request is built on, so it must run before any service call. cargarRecursosMenu only appends to
 * the lists.
 */
package com.ixdeno.carlos.busappsanroque.Empresas;

import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.ixdeno.carlos.busappsanroque.Auxiliar.Colores;
import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;
import com.ixdeno.carlos.busappsanroque.R;
import com.ixdeno.carlos.busappsanroque.WebService.WS_SIPP;

import java.util.Arrays;

/**
 * Recursos de la empresa: menú, colores y horarios de los trayectos.
 */
public class SanSebastian
{
    public static final LatLng COORDENADAS = new LatLng(43.3183, -1.9812);

    // Colores de los trayectos 1-1, 1-2, 2-1, 2-2, 3-1, 3-2 (mismo orden que los trayectos del WS)
    private static final int[] COLORES_TRAYECTOS = {
            R.color.sansebastian_linea1_1, R.color.sansebastian_linea1_2,
            R.color.sansebastian_linea2_1, R.color.sansebastian_linea2_2,
            R.color.sansebastian_linea3_1, R.color.sansebastian_linea3_2 };

    // Imágenes de las tarjetas: Líneas, Mapa, Paso por parada, Información
    private static final int[] IMAGENES_MENU = {
            R.mipmap.map, R.mipmap.google_maps_n3, R.mipmap.schedule, R.mipmap.informacion };

    /**
     * The activity whose lists receive the resources; it is also the Context used to read strings,
     * arrays and colours.
     */
    private MainActivity contexto;

    public SanSebastian(MainActivity contexto)
    {
        this.contexto = contexto;
        WS_SIPP.url = contexto.getString(R.string.sipp_url);
    }

    public void cargarRecursosMenu()
    {
        contexto.titulos.addAll(Arrays.asList(contexto.getResources().getStringArray(R.array.sansebastian_titulos)));
        contexto.descripciones.addAll(Arrays.asList(contexto.getResources().getStringArray(R.array.sansebastian_descripciones)));

        for (int i = 0; i < IMAGENES_MENU.length; i++)
            contexto.imagenes.add(IMAGENES_MENU[i]);

        // coloresID keeps the resource ids and colores the resolved colours split into components,
        // both in the order of COLORES_TRAYECTOS, so index i means the same route in both lists.
        for (int i = 0; i < COLORES_TRAYECTOS.length; i++)
        {
            contexto.coloresID.add(COLORES_TRAYECTOS[i]);
            contexto.colores.add(new Colores(ContextCompat.getColor(contexto, COLORES_TRAYECTOS[i])));
        }

        // Horarios: página del SIPP de cada trayecto
        String[] rutas = contexto.getResources().getStringArray(R.array.sansebastian_horarios);
        // Each schedule is a full page address: WS_SIPP.url, set in the constructor, followed by
        // the path from the array.
        for (int i = 0; i < rutas.length; i++)
            contexto.horarios.add(WS_SIPP.url + rutas[i]);
    }
}
