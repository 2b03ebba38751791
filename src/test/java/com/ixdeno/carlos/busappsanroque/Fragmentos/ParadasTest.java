/*
 * Drives the main activity through its line list, a route's stops, the passes at one stop and the
 * favourite-stop screen. It checks what each screen shows against the data the activity itself
 * holds (trayectos, paradasLineas, coloresID, horarios) or against what the SIPP client returns
 * for the same stop. Each test starts with lanzar() and then moves around by clicking menu, route
 * and stop cards through the private helpers. It asserts on estadosApp, the toolbar title and the
 * children of each fragment's container. The favourite tests read and write the activity's
 * database through FeedReaderDbHelper, so a star set in one launch must still show after lanzar()
 * runs again. Fixed codes and names such as 101, 103, 105, 115 and 117 tie these checks to the
 * data they run against.
 */
package com.ixdeno.carlos.busappsanroque.Fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeno.carlos.busappsanroque.Auxiliar.Colores;
import com.ixdeno.carlos.busappsanroque.Auxiliar.DB.FeedReaderDbHelper;
import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity.EstadosApp;
import com.ixdeno.carlos.busappsanroque.Escenario;
import com.ixdeno.carlos.busappsanroque.R;
import com.ixdeno.carlos.busappsanroque.Tipos.Parada;
import com.ixdeno.carlos.busappsanroque.Tipos.PasoPorParada;
import com.ixdeno.carlos.busappsanroque.Tipos.Trayecto;
import com.ixdeno.carlos.busappsanroque.WebService.WS_SIPP;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Jobs 3-6: the lines, a route's stops, the passes at a stop and the favourite stops. */
public class ParadasTest extends Escenario
{
    @Test
    public void lineasMuestraUnaTarjetaPorTrayectoYAbreSusParadas()
    {
        lanzar();
        tarjetaMenu(0);
        ViewGroup lista = actividad.findViewById(R.id.linear_contendor_lineas);
        // Six route cards are expected, and card i is checked against trayectos, paradasLineas and
        // coloresID at the same i, so those lists must keep the same order as the cards.
        assertEquals(6, lista.getChildCount());
        for (int i = 0; i < 6; i++)
        {
            Trayecto t = actividad.trayectos.get(i);
            ArrayList<Parada> ps = actividad.paradasLineas.get(i);
            View tarjeta = lista.getChildAt(i);
            // The card's texts come in this order: the badge " L-T " with one space on each side,
            // the route name, and then the first and last stop names joined by "-". For route 1
            // trayecto 1 the badge is " 1-1 ".
            assertEquals(Arrays.asList(" " + t.getLinea() + "-" + t.getTrayecto() + " ", t.getNombre(),
                    ps.get(0).getNombre() + "-" + ps.get(ps.size() - 1).getNombre()), textos(tarjeta));
            // The round badge is the first child of relativecardPortada, and its ShapeDrawable
            // paint holds the route colour.
            TextView circulo = (TextView) ((ViewGroup) tarjeta.findViewById(R.id.relativecardPortada)).getChildAt(0);
            int relleno = ((ShapeDrawable) circulo.getBackground()).getPaint().getColor();
            assertEquals(ContextCompat.getColor(actividad, actividad.coloresID.get(i)), relleno);
            // The text colour is derived from the fill, so a dark route colour gets light text and
            // a light one gets dark text.
            assertEquals(Colores.getContrastColor(relleno), circulo.getCurrentTextColor());
        }
        // Tapping route card 2 switches to PARADAS, and the header card of the stop list then
        // carries that route's name as its second text.
        lista.getChildAt(2).performClick();
        idle();
        assertEquals(EstadosApp.PARADAS, actividad.estadosApp);
        assertEquals("Paradas", actividad.titleToolbar.getText().toString());
        assertEquals(actividad.trayectos.get(2).getNombre(), textos(contenedorParadas().getChildAt(0)).get(1));
    }

    @Test
    public void paradasDelTrayectoEnOrdenBuscadorYToqueEnUnaParada()
    {
        lanzar();
        abrirTrayecto(0);
        LinearLayout main = contenedorParadas();
        ArrayList<Parada> ps = actividad.paradasLineas.get(0);
        assertEquals(Arrays.asList(" 1-1 ", "CENTRO - ESTACIÓN", "PLAZA DE ESPAÑA-PASEO DEL RÍO"), textos(main.getChildAt(0)));
        // Layout of the stop list: child 0 is the header card, 1 the button row, 2 the SearchView,
        // and a card per stop from child 3 on, so there are 3 + size children.
        assertEquals(3 + ps.size(), main.getChildCount());
        for (int i = 0; i < ps.size(); i++)
        {
            // Only the first two texts of each stop card are compared; getCodParda is the
            // accessor's own name.
            assertEquals(Arrays.asList("PARADA: " + ps.get(i).getCodParda(), "Nombre: " + ps.get(i).getNombre()),
                    textos(main.getChildAt(3 + i)).subList(0, 2));
        }
        FragmentoParadas f = actividad.fragmentoParadas;
        SearchView buscador = (SearchView) main.getChildAt(2);
        // The search matches names ("calle" keeps 102 and 105) and codes ("104" keeps only 104).
        // An empty query shows every stop again, and a hidden card is one whose height is 0.
        buscador.setQuery("calle", false);
        assertEquals(Arrays.asList(102, 105), visibles(f.cards, f.paradas));
        buscador.setQuery("104", false);
        assertEquals(Arrays.asList(104), visibles(f.cards, f.paradas));
        buscador.setQuery("", false);
        assertEquals(ps.size(), visibles(f.cards, f.paradas).size());

        // Child 3 + 2 is the third stop of route 1-1, which is 103, AVENIDA DE LA LIBERTAD.
        abrirParada(main.getChildAt(3 + 2));
        assertEquals(EstadosApp.PARADA, actividad.estadosApp);
        assertEquals("Parada", actividad.titleToolbar.getText().toString());
        assertEquals(Arrays.asList("PARADA: 103", "AVENIDA DE LA LIBERTAD"), textos(contenedorParada().getChildAt(0)));
        // Back from PARADA must return to PARADAS with the very same FragmentoParadas instance in
        // contenedorPrincipal, not a rebuilt one.
        actividad.onBackPressed();
        idle();
        assertEquals(EstadosApp.PARADAS, actividad.estadosApp);
        assertEquals("Paradas", actividad.titleToolbar.getText().toString());
        assertEquals(f, actividad.getSupportFragmentManager().findFragmentById(R.id.contenedorPrincipal));
    }

    @Test
    public void horariosAbreLaPaginaDelTrayectoYMapaLineaAvisa() throws Exception
    {
        lanzar();
        abrirTrayecto(3);
        ViewGroup fila = (ViewGroup) contenedorParadas().getChildAt(1);   // map icon, buttons, timetable icon
        assertEquals(Arrays.asList("MAPA LÍNEA", "HORARIOS"), textos(fila));
        // The timetable icon starts ACTION_VIEW on horarios[3]. The test then fetches that URL
        // over real HTTP, expects status 200 and a page naming "2-2: UNIVERSIDAD - HOSPITAL",
        // which is route index 3.
        fila.getChildAt(2).performClick();
        idle();
        Intent i = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(actividad.horarios.get(3), i.getDataString());
        HttpURLConnection c = (HttpURLConnection) new URL(i.getDataString()).openConnection();
        assertEquals(200, c.getResponseCode());
        // The "\\A" delimiter makes Scanner return the whole stream as one token.
        String pagina = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(pagina.contains("2-2: UNIVERSIDAD - HOSPITAL"));

        // The map button has no data for this route and shows a toast, whose text is compared
        // exactly as written.
        fila.getChildAt(1).performClick();
        idle();
        assertEquals("No ha datos disponibles para esta línea", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pasosDeUnaParadaSinLosDeGuionConSuHoraYCompartir()
    {
        lanzar();
        abrirTrayecto(0);
        // The expected passes are fetched before the stop opens, and every one of them must appear
        // as a card in the same order.
        ArrayList<PasoPorParada> esperados = esperados(101);
        // Child 3 is the first stop of route 1-1, code 101, PLAZA DE ESPAÑA.
        abrirParada(contenedorParadas().getChildAt(3));
        List<CardView> tarjetas = tarjetasPaso();
        assertEquals(esperados.size(), tarjetas.size());
        ArrayList<String> lineas = new ArrayList<>();
        for (int i = 0; i < tarjetas.size(); i++)
        {
            PasoPorParada p = esperados.get(i);
            String titulo = texto(tarjetas.get(i), R.id.cardparadaTitulo), hora = texto(tarjetas.get(i), R.id.cardParadaDesc);
            // The title is the stop name, " --> ", and the last stop of the pass's own route.
            assertEquals("PLAZA DE ESPAÑA --> " + destino(p), titulo);
            assertEquals("Bus: " + p.getBus() + "  Hora: ", texto(tarjetas.get(i), R.id.cardParadaDes2));
            // getMinutos is "MM:SS": characters 0-2 are minutes and 3-5 are seconds. "05:30" at
            // 10:00:00 gives 10:05:30, which is cut to 10:05 before the compare.
            LocalTime llegada = LocalTime.now().plusMinutes(Integer.parseInt(p.getMinutos().substring(0, 2)))
                    .plusSeconds(Integer.parseInt(p.getMinutos().substring(3, 5))).withSecond(0).withNano(0);
            long dif = Math.abs(Duration.between(llegada, LocalTime.parse(hora)).toMinutes());
            // One minute of slack either way. The second branch covers midnight: expected 00:00
            // against a shown 23:59 is 1439 minutes apart.
            assertTrue(dif <= 1 || dif >= 24 * 60 - 1);
            // Each title and hour pair must later appear in the shared text as title, a newline,
            // two tabs, then the hour.
            lineas.add(titulo + "\n\t\t" + hora);
        }

        ((ViewGroup) contenedorParada().getChildAt(1)).getChildAt(1).performClick();
        idle();
        // The second child of the button row opens a chooser, and the intent inside it carries the
        // text to share.
        Intent selector = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        String texto = ((Intent) selector.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto.contains("PARADA 101 - PLAZA DE ESPAÑA"));
        for (String l : lineas) assertTrue(texto.contains(l));
    }

    @Test
    public void conBotonMinutosMuestraMinutosYLasRecargasRehacenLaParada()
    {
        lanzar();
        // The minutes setting is stored before the stop opens, so the cards read "N min". parseInt
        // drops the leading zero, so "05:30" becomes "5 min".
        actividad.settings.edit().putBoolean("botonMinutos", true).commit();
        abrirTrayecto(0);
        ArrayList<PasoPorParada> esperados = esperados(101);
        abrirParada(contenedorParadas().getChildAt(3));
        List<CardView> tarjetas = tarjetasPaso();
        assertEquals(esperados.size(), tarjetas.size());
        for (int i = 0; i < tarjetas.size(); i++)
            assertEquals(Integer.parseInt(esperados.get(i).getMinutos().substring(0, 2)) + " min", texto(tarjetas.get(i), R.id.cardParadaDesc));

        // One reload by the toolbar button and one by pull-to-refresh; each must rebuild the
        // screen for the same stop.
        recargar(true);
        recargar(false);
        actividad.onBackPressed();
        idle();
        assertEquals(EstadosApp.PARADAS, actividad.estadosApp);
    }

    @Test
    public void paradaSinAutobusesLoAvisaTambienTrasRecargarYAtrasVuelve()
    {
        lanzar();
        // Route index 4 ends at stop 117, and no pass is expected there within 60 minutes.
        abrirTrayecto(4);
        FragmentoParadas f = actividad.fragmentoParadas;
        abrirParada(f.cards.get(f.cards.size() - 1));
        assertEquals("PARADA: 117", textos(contenedorParada().getChildAt(0)).get(0));
        assertTrue(textos(contenedorParada()).contains("No hay autobuses disponibles en 60 minutos"));
        // The no-buses message must still be there after the screen is rebuilt.
        recargar(true);
        assertTrue(textos(contenedorParada()).contains("No hay autobuses disponibles en 60 minutos"));
        actividad.onBackPressed();
        idle();
        assertEquals(EstadosApp.PARADAS, actividad.estadosApp);
    }

    @Test
    public void laEstrellaGuardaLaFavoritaQueSigueTrasRelanzarYLaOtraLaQuita()
    {
        lanzar();
        tarjetaMenu(2);
        // With an empty search this screen lists only favourites, and there are none yet.
        assertTrue(visibles(pasoPorParada()).isEmpty());
        // A query searches every stop, not only favourites, so 105 shows before it is saved.
        buscador(pasoPorParada().getView()).setQuery("105", false);
        assertEquals(Arrays.asList(105), visibles(pasoPorParada()));
        // indiceParada gives the card index of code 105 in the fragment's own stop list.
        abrirParada(pasoPorParada().cards.get(Parada.indiceParada(105, pasoPorParada().paradas)));
        ViewGroup estrellas = estrellas();
        // Not yet a favourite: the hollow star (index 1) shows and the filled one (index 0) is
        // hidden. Tapping index 1 saves the stop.
        assertEquals(View.VISIBLE, estrellas.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, estrellas.getChildAt(0).getVisibility());
        estrellas.getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList(105), favoritas());
        actividad.onBackPressed();
        idle();
        assertEquals(EstadosApp.PASO_POR_PARADA, actividad.estadosApp);
        assertEquals(Arrays.asList(105), visibles(pasoPorParada()));

        // A second launch must show 105 from the database with an empty search, and the filled
        // star now shows instead.
        lanzar();
        tarjetaMenu(2);
        assertEquals(Arrays.asList(105), visibles(pasoPorParada()));
        abrirParada(pasoPorParada().cards.get(Parada.indiceParada(105, pasoPorParada().paradas)));
        estrellas = estrellas();
        assertEquals(View.VISIBLE, estrellas.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, estrellas.getChildAt(1).getVisibility());
        // Tapping the filled star removes the row, so after Back the list is empty again.
        estrellas.getChildAt(0).performClick();
        idle();
        assertTrue(favoritas().isEmpty());
        actividad.onBackPressed();
        idle();
        assertTrue(visibles(pasoPorParada()).isEmpty());
    }

    @Test
    public void pasoPorParadaBuscaPorNombreYLimpiarPideConfirmacion()
    {
        lanzar();
        // Favourites are written straight to the database before the screen opens, so it must list
        // them on first show.
        FeedReaderDbHelper.insertarParadaFavorita(101, actividad.db);
        FeedReaderDbHelper.insertarParadaFavorita(117, actividad.db);
        tarjetaMenu(2);
        SearchView buscador = buscador(pasoPorParada().getView());
        assertEquals(Arrays.asList(101, 117), visibles(pasoPorParada()));
        // "fueros" finds 115, which is not a favourite, so a name search also covers every stop.
        buscador.setQuery("fueros", false);
        assertEquals(Arrays.asList(115), visibles(pasoPorParada()));
        buscador.setQuery("", false);
        assertEquals(Arrays.asList(101, 117), visibles(pasoPorParada()));

        // Clearing asks first. The negative button keeps both rows and the positive one empties
        // the table.
        menuToolbar("Limpiar paradas");
        assertTrue(textosDialogo().contains("ELIMINAR PARADAS FAVORITAS"));
        botonDialogo(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(101, 117), favoritas());
        menuToolbar("Limpiar paradas");
        botonDialogo(AlertDialog.BUTTON_POSITIVE);
        assertTrue(favoritas().isEmpty());
        actividad.onBackPressed();
        idle();
        // Reopening the screen after clearing shows no cards.
        tarjetaMenu(2);
        assertTrue(visibles(pasoPorParada()).isEmpty());
    }

    @Test
    public void laParadaPedidaSeMuestraDesdeElHiloPrincipal() throws Exception
    {
        lanzar();
        tarjetaMenu(2);
        // pasosParada is cleared so the loop can see when asyncTask has stored its answer; it
        // polls every 20 ms for up to 15 s.
        actividad.pasosParada = null;
        actividad.asyncTask(105, actividad.min);
        for (long fin = System.currentTimeMillis() + 15000; actividad.pasosParada == null && System.currentTimeMillis() < fin; ) Thread.sleep(20);
        Thread.sleep(300);
        // Once the answer is in and 300 ms have passed, the state must not have changed yet. The
        // switch to PARADA is only awaited afterwards, through esperar.
        assertEquals(EstadosApp.PASO_POR_PARADA, actividad.estadosApp);
        esperar(() -> actividad.estadosApp == EstadosApp.PARADA && actividad.fragmentoParada.getView() != null);
    }

    @Test
    public void pasoDeUnTrayectoQueNoEstaEnLaListaSinDestinoNiInsignia()
    {
        lanzar();
        actividad.settings.edit().putBoolean("botonMinutos", true).commit();
        tarjetaMenu(2);
        // A pass for line "7", trayecto 1, due in "05:00" on bus 71, which no entry of trayectos
        // matches.
        actividad.fragmentoParada(new ArrayList<>(Arrays.asList(new PasoPorParada("7", 1, "05:00", 71))), 101, EstadosApp.PASO_POR_PARADA);
        idle();
        // Without a matching route the title is just the stop name with no " --> destino", and the
        // last text, the badge, is empty.
        assertEquals(Arrays.asList("PLAZA DE ESPAÑA", "5 min", "Bus: 71", ""), textos(tarjetasPaso().get(0)));
    }

    /**
     * Clicks card i of the main menu: 0 opens the line list and 2 the stop-pass screen.
     */
    private void tarjetaMenu(int i)
    {
        ((ViewGroup) actividad.findViewById(R.id.linear_contendor)).getChildAt(i).performClick();
        idle();
    }

    private void abrirTrayecto(int i)
    {
        tarjetaMenu(0);
        ((ViewGroup) actividad.findViewById(R.id.linear_contendor_lineas)).getChildAt(i).performClick();
        idle();
    }

    /** A tap on a stop card, as the user does, and the wait for the stop screen. */
    private void abrirParada(View tarjeta)
    {
        // Cleared first so the wait cannot be met by the fragment left over from an earlier stop.
        actividad.fragmentoParada = null;
        tarjeta.performClick();
        esperar(() -> actividad.fragmentoParada != null && actividad.fragmentoParada.getView() != null);
    }

    /** Toolbar refresh button or pull-to-refresh: after 2 s a new screen for the same stop. */
    private void recargar(boolean boton)
    {
        // The old instance is kept, because a reload must replace it with a new fragment.
        final FragmentoParada antes = actividad.fragmentoParada;
        if (boton) tocar(actividad.refresh);
        else antes.onRefresh();
        // Moves the paused main looper's clock forward 2 s so the delayed rebuild runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        esperar(() -> actividad.fragmentoParada != antes && actividad.fragmentoParada.getView() != null);
        assertEquals(antes.codParada, actividad.fragmentoParada.codParada);
        assertEquals(EstadosApp.PARADA, actividad.estadosApp);
    }

    /** SIPP's answer through the app's client, less the passes without minutes. */
    private ArrayList<PasoPorParada> esperados(int cod)
    {
        // A live SIPP call with the activity's min window. Passes whose minutes contain "-" are
        // dropped, matching the cards the screen builds.
        ArrayList<PasoPorParada> crudos = WS_SIPP.ServicioInformacionPasoParada(cod, actividad.min);
        ArrayList<PasoPorParada> r = new ArrayList<>();
        for (PasoPorParada p : crudos) if (!p.getMinutos().contains("-")) r.add(p);
        // The data must hold at least one dropped pass and one kept pass, otherwise the filter
        // would go untested.
        assertTrue(r.size() < crudos.size() && !r.isEmpty());
        return r;
    }

    private String destino(PasoPorParada p)
    {
        // Finds the pass's route by parsed line and trayecto in trayectos, and takes the last stop
        // of that route's list as the destination.
        ArrayList<Parada> ps = actividad.paradasLineas.get(Trayecto.indiceTrayecto(Integer.parseInt(p.getLinea()), p.getTrayecto(), actividad.trayectos));
        return ps.get(ps.size() - 1).getNombre();
    }

    private LinearLayout contenedorParadas()
    {
        return actividad.fragmentoParadas.getView().findViewById(R.id.linear_contendor_paradas);
    }

    /** Header card, button row, then a card per pass. */
    private LinearLayout contenedorParada()
    {
        return actividad.fragmentoParada.getView().findViewById(R.id.linear_contendor_parada);
    }

    private List<CardView> tarjetasPaso()
    {
        List<CardView> r = new ArrayList<>();
        // Children from index 2 on are pass cards, after the header and the button row.
        for (int i = 2; i < contenedorParada().getChildCount(); i++) r.add((CardView) contenedorParada().getChildAt(i));
        return r;
    }

    /** The header's stacked stars: 0 estrellaFavorita, 1 estrella. */
    private ViewGroup estrellas()
    {
        ViewGroup fila = contenedorParada().getChildAt(0).findViewById(R.id.linearParada);
        // The stars sit in the last child of the header's linearParada row.
        return (ViewGroup) fila.getChildAt(fila.getChildCount() - 1);
    }

    private List<Integer> favoritas()
    {
        return FeedReaderDbHelper.obtenerParadasFavoritas(actividad.db);
    }

    private FragmentoPasoPorParada pasoPorParada()
    {
        // Whatever fragment now fills contenedorPrincipal, cast to the stop-pass screen.
        return (FragmentoPasoPorParada) actividad.getSupportFragmentManager().findFragmentById(R.id.contenedorPrincipal);
    }

    /**
     * Depth-first walk that returns the first SearchView found, or null if the tree has none.
     */
    private static SearchView buscador(View v)
    {
        if (v instanceof SearchView) return (SearchView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                SearchView s = buscador(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        return null;
    }

    private static String texto(View v, int id)
    {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<Integer> visibles(FragmentoPasoPorParada f)
    {
        return visibles(f.cards, f.paradas);
    }

    /** Codes of the stop cards the user sees: the search hides a card by giving it height 0. */
    private static List<Integer> visibles(ArrayList<LinearLayout> cards, ArrayList<Parada> paradas)
    {
        List<Integer> r = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++)
            if (cards.get(i).getLayoutParams().height != 0) r.add(paradas.get(i).getCodParda());
        return r;
    }
}
