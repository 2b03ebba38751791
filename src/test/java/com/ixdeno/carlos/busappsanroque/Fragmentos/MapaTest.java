/*
 * Tests the map screen, the map and Street View buttons of the stop screen, and the help screen
 * opened from both. The location permission is granted through the Robolectric application shadow,
 * and GPS fixes are pushed into the shadow LocationManager. Map clicks and info-window clicks are
 * performed on the fragment's mGoogleMap. The map's markers follow the order of actividad.paradas
 * without the "DESCONOCIDA" entry, which lets the tests match markers to stops by position.
 */
package com.ixdeno.carlos.busappsanroque.Fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity.EstadosApp;
import com.ixdeno.carlos.busappsanroque.Escenario;
import com.ixdeno.carlos.busappsanroque.R;
import com.ixdeno.carlos.busappsanroque.Tipos.Parada;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 7, the map; job 8, map and Street View from a stop; job 9, help from the stop and the map. */
public class MapaTest extends Escenario
{
    /**
     * Both location permissions; the test checks that a request contains the first.
     */
    private static final String[] PERMISOS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private void conceder()
    {
        // Granting on the application shadow makes the activity's later permission checks succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISOS);
    }

    /**
     * Clicks the menu card at position i (0 Líneas, 1 Mapa, 2 Paso por parada, 3 Información),
     * then runs the main looper so the fragment change completes.
     */
    private void tarjeta(int i)
    {
        ((ViewGroup) actividad.findViewById(R.id.linear_contendor)).getChildAt(i).performClick();
        idle();
    }

    /** With the location permission, the menu's Mapa card. */
    private FragmentoMapView abrirMapa()
    {
        // The permission is granted before lanzar, so the Mapa card opens the map directly instead
        // of asking for it.
        conceder();
        lanzar();
        tarjeta(1);
        assertEquals(EstadosApp.MAP_VIEW, actividad.estadosApp);
        return actividad.fragmentoMapView;
    }

    /** The stop screen of cod, reached from Paso por parada. */
    private void abrirParada(int cod)
    {
        // Going through Paso por parada makes Back from the stop screen return there, which
        // ayudaDesdeLaParada checks at its end.
        lanzar();
        tarjeta(2);
        pedirParada(cod);
    }

    /** Header row of the stop screen: street view, share, map. */
    private ViewGroup fila()
    {
        // Child 1 of the stop screen's container is the header row; its children 0, 1 and 2 are
        // Street View, share and map.
        return (ViewGroup) ((ViewGroup) actividad.fragmentoParada.getView().findViewById(R.id.linear_contendor_parada)).getChildAt(1);
    }

    private void buscar(FragmentoMapView f, String metros)
    {
        // The radius is typed as text and the search button clicked, as a user would.
        f.editMetros.setText(metros);
        f.botonMetros.performClick();
        idle();
    }

    /** A GPS fix, 3 s after the last one (updates come every 2 s). */
    private void fijar(LatLng p)
    {
        // Advancing the looper clock by 3 s keeps each fix more than one 2 s update interval after
        // the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(p.latitude);
        l.setLongitude(p.longitude);
        l.setTime(System.currentTimeMillis());
        // Time and elapsed realtime are set so the fix carries current timestamps.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) actividad.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    /** One circle of that centre and radius, and visible exactly the stops inside it. */
    private void soloDentro(FragmentoMapView f, LatLng centro, int radio)
    {
        // Exactly one circle is expected, at the given centre and with the exact radius in metres.
        List<Circle> c = f.mGoogleMap.getCircles();
        assertEquals(1, c.size());
        assertEquals(centro, c.get(0).getCenter());
        assertEquals(radio, c.get(0).getRadius(), 0);
        int visibles = 0;
        float[] d = new float[1];
        for (Marker m : f.markers)
        {
            // distanceBetween writes the distance in metres into d[0]. A marker must be visible
            // exactly when that distance is at most the radius: a stop 250 m away is shown for 300
            // and hidden for 200.
            Location.distanceBetween(m.getPosition().latitude, m.getPosition().longitude, centro.latitude, centro.longitude, d);
            assertEquals(d[0] <= radio, m.isVisible());
            if (m.isVisible()) visibles++;
        }
        // Between 1 and 19 of the 20 markers visible keeps the check from passing when the filter
        // shows all or none.
        assertTrue(visibles > 0 && visibles < 20);
    }

    private static void todasVisibles(FragmentoMapView f)
    {
        // Used after actions that must leave the map unfiltered.
        for (Marker m : f.markers) assertTrue(m.isVisible());
    }

    private static LatLng pos(Parada p)
    {
        return new LatLng(p.getLatitud(), p.getLongitud());
    }

    @Test
    public void sinPermisoLoPideYAbreElMapaSoloSiSeConcede()
    {
        // Denied: stays on the menu
        lanzar();
        tarjeta(1);
        // Tapping Mapa without the permission issues a request instead of opening the map.
        PermissionsRequest r = shadowOf(actividad).getLastRequestedPermission();
        assertTrue(Arrays.asList(r.requestedPermissions).contains(PERMISOS[0]));
        // The denial is passed straight to the activity's result callback, and the activity stays
        // on the menu.
        actividad.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(EstadosApp.MENU, actividad.estadosApp);

        // A new start (the Activity keeps one pending request at a time), granted: the map
        lanzar();
        tarjeta(1);
        // Right after the tap the activity is still on the menu, waiting for the answer.
        assertEquals(EstadosApp.MENU, actividad.estadosApp);
        r = shadowOf(actividad).getLastRequestedPermission();
        // The grant is also made on the shadow, so the permission state agrees with the GRANTED
        // result.
        conceder();
        actividad.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(EstadosApp.MAP_VIEW, actividad.estadosApp);
        // Once granted, the map opens with its title and a created view.
        assertEquals("Mapa", actividad.titleToolbar.getText().toString());
        assertNotNull(actividad.fragmentoMapView.getView());
    }

    @Test
    public void conPermisoAbreElMapaConUnMarcadorPorParada()
    {
        FragmentoMapView f = abrirMapa();
        List<LatLng> esperadas = new ArrayList<>();
        // Every stop except the one named "DESCONOCIDA" gets a marker, in list order: 20 of the 21
        // stops.
        for (Parada p : actividad.paradas)
            if (!p.getNombre().equals("DESCONOCIDA")) esperadas.add(pos(p));
        List<LatLng> vistas = new ArrayList<>();
        for (Marker m : f.mGoogleMap.getMarkers())
        {
            vistas.add(m.getPosition());
            assertTrue(m.isVisible());
        }
        assertEquals(20, esperadas.size());
        // Comparing whole lists checks both the positions and their order.
        assertEquals(esperadas, vistas);
    }

    @Test
    public void buscarDejaSoloLasParadasDelCirculoAlrededorDelGps()
    {
        FragmentoMapView f = abrirMapa();
        // The GPS fix is placed on stop 103, so at least that stop lies inside the circle.
        LatLng gps = pos(Parada.getParada(103, actividad.paradas));
        // A fix before the search gives the fragment a position to centre on.
        fijar(gps);
        buscar(f, "300");
        // The check follows a further fix, so it covers the state after a location update arrives
        // while a search is active.
        fijar(gps);
        soloDentro(f, gps, 300);

        // Home returns to the menu, and the fragment's location listener must no longer be
        // registered, so GPS updates stop once the map is left.
        pulsarHome();
        assertEquals(EstadosApp.MENU, actividad.estadosApp);
        assertFalse(shadowOf((LocationManager) actividad.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().contains(f.locationListener));
    }

    @Test
    public void buscarSinMetrosOConMasDeLosQueCabenNoHaceNada()
    {
        FragmentoMapView f = abrirMapa();
        LatLng gps = pos(Parada.getParada(103, actividad.paradas));
        fijar(gps);
        // An empty field and 99999999999, which is above the int maximum of 2147483647, must both
        // leave the map as it was.
        buscar(f, "");
        buscar(f, "99999999999");
        fijar(gps);
        // After a later fix there is still no circle and every marker is visible.
        assertTrue(f.mGoogleMap.getCircles().isEmpty());
        todasVisibles(f);
    }

    @Test
    public void marcadorAuxiliarCentraElCirculoYSuVentanaLoQuita()
    {
        FragmentoMapView f = abrirMapa();
        // Two map clicks leave 21 markers, the 20 stops plus a single auxiliary one at the second
        // point.
        f.mGoogleMap.performMapClick(new LatLng(43.30, -1.95));
        LatLng punto = new LatLng(43.3262, -1.9899);
        f.mGoogleMap.performMapClick(punto);
        List<Marker> todos = f.mGoogleMap.getMarkers();
        assertEquals(21, todos.size());
        Marker aux = todos.get(20);
        assertEquals(punto, aux.getPosition());

        // With an auxiliary marker the circle centres on it; this test gives no GPS fix at all.
        buscar(f, "500");
        soloDentro(f, punto, 500);
        assertEquals("Pulse en la ventana para eliminar el marcador auxiliar",
                ((TextView) f.mGoogleMap.getInfoContents(aux)).getText().toString());

        // Clicking its info window removes the auxiliary marker and the circle and clears the
        // filter, leaving exactly the stop markers.
        f.mGoogleMap.performInfoWindowClick(aux);
        idle();
        assertEquals(f.markers, f.mGoogleMap.getMarkers());
        assertTrue(f.mGoogleMap.getCircles().isEmpty());
        todasVisibles(f);
    }

    @Test
    public void ventanaDeUnaParadaMuestraSusLineasYAbreSusPasos()
    {
        conceder();
        lanzar();
        // Stop 199 is inserted at index 2 with the same position as the stop at index 1, before
        // the map opens, and the map still shows 20 markers.
        Parada a = actividad.paradas.get(1);
        actividad.paradas.add(2, new Parada(199, "PLAZA DE ESPAÑA B", a.getLatitud(), a.getLongitud()));
        tarjeta(1);
        final FragmentoMapView f = actividad.fragmentoMapView;
        assertEquals(20, f.mGoogleMap.getMarkers().size());
        // Marker 4 is matched back to its stop by position; the loop keeps the last stop found at
        // that position.
        Marker m = f.mGoogleMap.getMarkers().get(4);
        Parada p = null;
        for (Parada x : actividad.paradas) if (pos(x).equals(m.getPosition())) p = x;
        View v = f.mGoogleMap.getInfoContents(m);
        assertEquals(p.getCodParda() + "-" + p.getNombre(), ((TextView) v.findViewById(R.id.textParadaMarker)).getText().toString());
        // Each route through the stop appears as " linea-trayecto " with spaces; here that is 1-1
        // and 1-2.
        assertEquals(Arrays.asList(" 1-1 ", " 1-2 "), textos(v.findViewById(R.id.gridLayoutMarker)));

        // The info-window click opens that stop's screen with passes from the server; it loads on
        // a background thread, hence esperar.
        f.mGoogleMap.performInfoWindowClick(m);
        esperar(() -> actividad.estadosApp == EstadosApp.PARADA && actividad.fragmentoParada.getView() != null);
        assertEquals(Integer.valueOf(p.getCodParda()), actividad.fragmentoParada.codParada);
        assertTrue(textos(actividad.fragmentoParada.getView()).contains("PARADA: " + p.getCodParda()));
        assertFalse(actividad.fragmentoParada.pasosPorParada.isEmpty());

        // Back returns to the same map fragment instance, with its markers and its location
        // listener registered again.
        actividad.onBackPressed();
        idle();
        assertEquals(EstadosApp.MAP_VIEW, actividad.estadosApp);
        assertSame(f, actividad.getSupportFragmentManager().findFragmentById(R.id.contenedorPrincipal));
        assertEquals(20, f.mGoogleMap.getMarkers().size());
        assertTrue(shadowOf((LocationManager) actividad.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().contains(f.locationListener));
    }

    @Test
    public void desdeLaParadaAbreElMapaCentradoYSuStreetView()
    {
        abrirParada(105);
        LatLng parada = pos(Parada.getParada(105, actividad.paradas));
        // Child 2 of the header row opens the map with the camera on the stop.
        fila().getChildAt(2).performClick();
        idle();
        assertEquals(EstadosApp.MAP_VIEW, actividad.estadosApp);
        assertEquals(parada, actividad.fragmentoMapView.mGoogleMap.getCameraTarget());
        actividad.onBackPressed();
        idle();
        assertEquals(EstadosApp.PARADA, actividad.estadosApp);
        assertNotNull(actividad.fragmentoParada.getView());

        // Child 0 opens Street View, and the toolbar shows "PARADA: " followed by the code.
        fila().getChildAt(0).performClick();
        idle();
        assertEquals(EstadosApp.STREET_VIEW, actividad.estadosApp);
        assertEquals("PARADA: 105", actividad.titleToolbar.getText().toString());
        // The one-element array lets the lambda hand back the panorama; it is read right after the
        // call, so the callback must already have run by then.
        final StreetViewPanorama[] panorama = new StreetViewPanorama[1];
        ((StreetViewPanoramaView) actividad.fragmentoStreetView.getView().findViewById(R.id.streetView))
                .getStreetViewPanoramaAsync(sv -> panorama[0] = sv);
        assertEquals(parada, panorama[0].getPosition());
        actividad.onBackPressed();
        idle();
        // Back restores the stop screen and its title "Parada".
        assertEquals(EstadosApp.PARADA, actividad.estadosApp);
        assertEquals("Parada", actividad.titleToolbar.getText().toString());
    }

    @Test
    public void ayudaDesdeLaParadaYDesdeElMapaVuelveConSuBoton()
    {
        abrirParada(105);
        // Help shows 4 pieces when opened from the stop screen and 8 when opened from the map.
        ayudaYVuelta(4, EstadosApp.PARADA);
        assertNotNull(actividad.fragmentoParada.getView());

        fila().getChildAt(2).performClick();
        idle();
        ayudaYVuelta(8, EstadosApp.MAP_VIEW);
        assertNotNull(actividad.fragmentoMapView.getView());

        // Back from a map opened on a stop returns to that stop, and Back again returns to Paso
        // por parada.
        actividad.onBackPressed();
        idle();
        assertEquals(EstadosApp.PARADA, actividad.estadosApp);
        actividad.onBackPressed();
        idle();
        assertEquals(EstadosApp.PASO_POR_PARADA, actividad.estadosApp);
    }

    /** The help screen, left with its own button, then with Back. */
    private void ayudaYVuelta(int piezas, EstadosApp vuelta)
    {
        for (int vez = 0; vez < 2; vez++)
        {
            // The question button reacts to a touch down and up, so tocar is used rather than
            // performClick.
            tocar(actividad.question);
            assertEquals(EstadosApp.AYUDA, actividad.estadosApp);
            // The toolbar is hidden while help is shown and visible again after it closes.
            assertEquals(View.GONE, actividad.toolbar.getVisibility());
            View ayuda = actividad.fragmentoAyuda.getView();
            assertEquals(piezas, ((ViewGroup) ayuda.findViewById(R.id.contenedorAyuda)).getChildCount());
            // The first round leaves through the help's own button and the second through Back;
            // both must return to the screen help was opened from.
            if (vez == 0) tocar(ayuda.findViewById(R.id.imageButAyuda));
            else actividad.onBackPressed();
            idle();
            assertEquals(vuelta, actividad.estadosApp);
            assertEquals(View.VISIBLE, actividad.toolbar.getVisibility());
            // The screen returned to still has its view, so it came back with its content rather
            // than empty.
            assertNotNull(actividad.getSupportFragmentManager().findFragmentById(R.id.contenedorPrincipal).getView());
        }
    }
}
