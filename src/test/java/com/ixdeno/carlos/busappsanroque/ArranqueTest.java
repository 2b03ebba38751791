/*
 * Checks the start-up. With the test SIPP server running, MainActivity downloads the routes and
 * stops and shows a four-card menu; with the server down, an error dialog appears. Other tests
 * open each card and go Back, and one recreates the activity on a deep screen to see it start
 * again at the menu. Escenario supplies the server on a fixed clock and lanzar, which waits for
 * the download to end.
 */
package com.ixdeno.carlos.busappsanroque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity.EstadosApp;
import com.ixdeno.carlos.busappsanroque.Fragmentos.FragmentoMenu;

import org.junit.Test;

import java.util.Arrays;

/** Job 1, the start; job 2, the menu's cards and what each opens; job 13's Back from each. */
public class ArranqueTest extends Escenario
{
    @Test
    public void arrancaDescargaYMuestraElMenu()
    {
        lanzar();
        assertEquals(EstadosApp.MENU, actividad.estadosApp);
        assertEquals(View.VISIBLE, actividad.toolbar.getVisibility());
        // The counts come from the server's data files: 6 routes and 21 stops. The per-route stop
        // lists run parallel to the routes, so both lists have the same size, and route 0 has 7
        // stops.
        assertEquals(6, actividad.trayectos.size());
        assertEquals(21, actividad.paradas.size());
        assertEquals(actividad.trayectos.size(), actividad.paradasLineas.size());
        assertEquals(7, actividad.paradasLineas.get(0).size());
        ViewGroup tarjetas = actividad.findViewById(R.id.linear_contendor);
        assertEquals(4, tarjetas.getChildCount());
        assertEquals(Arrays.asList("Líneas", "Mapa", "Paso por parada", "Información"),
                Arrays.asList(textos(tarjetas.getChildAt(0)).get(0), textos(tarjetas.getChildAt(1)).get(0),
                        textos(tarjetas.getChildAt(2)).get(0), textos(tarjetas.getChildAt(3)).get(0)));
    }

    @Test
    public void sinServicioMuestraElError()
    {
        // Stopping the server before the launch makes the download fail; setting it to null keeps
        // the @After hook from stopping it a second time.
        servidor.parar();
        servidor = null;
        lanzar();
        assertTrue(textosDialogo().contains("Error al descargar datos"));
    }

    @Test
    public void cadaTarjetaAbreSuPantallaYAtrasVuelveAlMenu()
    {
        lanzar();
        // null marks the Mapa card, skipped here because without the location permission it only
        // asks for it and stays on the menu, as MapaTest checks.
        EstadosApp[] destinos = {EstadosApp.LINEAS, null, EstadosApp.PASO_POR_PARADA, EstadosApp.INFORMACION};
        String[] titulos = {"Líneas", null, "Paso por parada", "Información"};
        for (int i = 0; i < 4; i++)
        {
            if (destinos[i] == null) continue;
            ((ViewGroup) actividad.findViewById(R.id.linear_contendor)).getChildAt(i).performClick();
            idle();
            assertEquals(destinos[i], actividad.estadosApp);
            assertEquals(titulos[i], actividad.titleToolbar.getText().toString());
            actividad.onBackPressed();
            idle();
            assertEquals(EstadosApp.MENU, actividad.estadosApp);
        }
        // Back on the menu asks to leave instead of closing.
        actividad.onBackPressed();
        assertTrue(textosDialogo().contains("SALIR DE LA APLICACIÓN"));
    }

    @Test
    public void recrearLaActividadEnCualquierPantallaVuelveAEmpezar()
    {
        lanzar();
        // Visits every screen in turn, including a stop fetched from the server and the settings
        // opened from it, so the recreation starts from a screen deep in the navigation.
        actividad.fragmentoLineas();
        actividad.fragmentoParadas(0, null);
        actividad.fragmentoPasoPorParada();
        idle();
        pedirParada(105);
        actividad.fragmentoStreetView(new LatLng(43.32, -1.98), EstadosApp.PARADA);
        actividad.fragmentoAyuda(EstadosApp.PARADA);
        actividad.fragmentoAjustes(EstadosApp.PARADA, actividad.fragmentoParada);
        actividad.fragmentoInformacion();
        actividad.fragmentoMapView();
        idle();
        // recreate rebuilds the activity as a configuration change does; it must load again and
        // land on FragmentoMenu.
        actividad = controlador.recreate().get();
        esperar(() -> actividad.estadosApp == EstadosApp.MENU);
        assertTrue(actividad.getSupportFragmentManager().findFragmentById(R.id.contenedorPrincipal) instanceof FragmentoMenu);
    }
}
