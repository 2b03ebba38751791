/*
 * Checks the helpers the screens rely on without driving any UI: route and stop look-ups, contrast
 * colour, arrival-time arithmetic, the favourites table and the SIPP client's null answers. The
 * last test stops the scenario's servidor and sets it to null, so every SIPP call after that point
 * must return null.
 */
package com.ixdeno.carlos.busappsanroque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.ixdeno.carlos.busappsanroque.Auxiliar.Colores;
import com.ixdeno.carlos.busappsanroque.Auxiliar.DB.FeedReaderDbHelper;
import com.ixdeno.carlos.busappsanroque.Auxiliar.TimeUtilities;
import com.ixdeno.carlos.busappsanroque.Tipos.Parada;
import com.ixdeno.carlos.busappsanroque.Tipos.Trayecto;
import com.ixdeno.carlos.busappsanroque.WebService.WS_SIPP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The rules the jobs rest on: route and stop look-ups, contrast, clock times, favourites, and SIPP's null answers. */
public class ReglasTest extends Escenario
{
    @Test
    public void buscaTrayectosYParadas()
    {
        ArrayList<Trayecto> trayectos = new ArrayList<>(Arrays.asList(new Trayecto(1, 1, "A"), new Trayecto(1, 2, "B"), new Trayecto(2, 1, "C")));
        // indiceTrayecto matches both line and trayecto: (1,2) is at index 1, while (2,2) is
        // absent and gives -1.
        assertEquals(1, Trayecto.indiceTrayecto(1, 2, trayectos));
        assertEquals(-1, Trayecto.indiceTrayecto(2, 2, trayectos));
        Parada comun = new Parada(103, "AVENIDA", 43.3, -1.9);
        ArrayList<ArrayList<Parada>> paradasLineas = new ArrayList<>();
        paradasLineas.add(new ArrayList<>(Arrays.asList(new Parada(101, "X", 0, 0), comun)));
        paradasLineas.add(new ArrayList<>(Collections.singletonList(new Parada(102, "Y", 0, 0))));
        // This list holds a separate Parada with the same fields as comun, yet route "C" is still
        // found, so the lookup does not depend on object identity.
        paradasLineas.add(new ArrayList<>(Collections.singletonList(new Parada(103, "AVENIDA", 43.3, -1.9))));
        ArrayList<Trayecto> deLaParada = Trayecto.trayectosParada(comun, paradasLineas, trayectos);
        assertEquals(2, deLaParada.size());
        assertEquals("C", deLaParada.get(1).getNombre());
        // indiceParada looks up by code; an unknown code gives -1 from indiceParada and null from
        // getParada.
        assertEquals(1, Parada.indiceParada(103, paradasLineas.get(0)));
        assertEquals(-1, Parada.indiceParada(999, paradasLineas.get(0)));
        assertNull(Parada.getParada(999, paradasLineas.get(0)));
    }

    @Test
    public void contrasteLegibleSobreClaroYOscuro()
    {
        // Dark blue gets white text and bright yellow gets black.
        assertEquals(Color.WHITE, Colores.getContrastColor(Color.rgb(13, 71, 161)));
        assertEquals(Color.BLACK, Colores.getContrastColor(Color.rgb(255, 235, 59)));
    }

    @Test
    public void horaDeLlegadaCruzaLaHora()
    {
        // Adds minutes and seconds to a date-time: 10:58:30 plus 3 min 40 s is 11:02:10, and
        // 23:58:30 plus 5 min 45 s wraps to 00:04:15.
        assertEquals("11:02:10", TimeUtilities.getTime("10/03/2026 10:58:30", 3, 40));
        assertEquals("00:04:15", TimeUtilities.getTime("31/12/2024 23:58:30", 5, 45));
    }

    @Test
    public void favoritasSinRepetirseBorradasYVaciadas()
    {
        SQLiteDatabase db = new FeedReaderDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        FeedReaderDbHelper.insertarParadaFavorita(101, db);
        // Inserting 101 twice still leaves a single row for it.
        FeedReaderDbHelper.insertarParadaFavorita(101, db);
        FeedReaderDbHelper.insertarParadaFavorita(105, db);
        assertEquals(Arrays.asList(101, 105), FeedReaderDbHelper.obtenerParadasFavoritas(db));
        FeedReaderDbHelper.eliminarParadaFavorita(101, db);
        assertEquals(Collections.singletonList(105), FeedReaderDbHelper.obtenerParadasFavoritas(db));
        FeedReaderDbHelper.eliminarParadasFavoritas(db);
        assertEquals(0, FeedReaderDbHelper.obtenerParadasFavoritas(db).size());
    }

    @Test
    public void sippDevuelveNullSinServicioOSinAutobuses() throws Exception
    {
        // The static url is set from the sipp_url resource before any call is made.
        WS_SIPP.url = RuntimeEnvironment.getApplication().getString(R.string.sipp_url);
        assertNotNull(WS_SIPP.ServicioInformacionPasoParada(101, 60));
        // A stop with no buses (117) and an unknown stop (999) both give null.
        assertNull(WS_SIPP.ServicioInformacionPasoParada(117, 60));
        assertNull(WS_SIPP.ServicioInformacionPasoParada(999, 60));
        // With the server stopped, each look-up, including the one that worked above, returns
        // null.
        servidor.parar();
        servidor = null;
        assertNull(WS_SIPP.getTrayectos());
        assertNull(WS_SIPP.getParadas());
        assertNull(WS_SIPP.getParadasTrayecto(1, 1));
        assertNull(WS_SIPP.ServicioInformacionPasoParada(101, 60));
    }
}
