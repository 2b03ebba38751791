/*
 * Drives the toolbar menu entries, the Home button with its rating prompt, the connectivity check
 * and note writing. Results are read from estadosApp, the stored settings, the dialog texts and
 * the next activity Robolectric captured.
 */
package com.ixdeno.carlos.busappsanroque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.Switch;
import android.widget.TextView;

import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity.EstadosApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 10 Información, 11 Ajustes, 12 Home and rating, 13 toolbar menu and Back, 14 MainActivity's public calls. */
public class ToolbarTest extends Escenario
{
    @Test
    public void informacionMuestraLaEmpresaYAbreSusRedes()
    {
        lanzar();
        menuToolbar("Información");
        assertEquals(EstadosApp.INFORMACION, actividad.estadosApp);
        assertEquals(actividad.getString(R.string.sansebastian_telefono), ((TextView) actividad.findViewById(R.id.telefono)).getText().toString());
        assertEquals(actividad.getString(R.string.sansebastian_email), ((TextView) actividad.findViewById(R.id.email)).getText().toString());
        assertEquals(actividad.getString(R.string.sansebastian_Info), ((TextView) actividad.findViewById(R.id.info)).getText().toString());
        // Parallel arrays: button i must open ACTION_VIEW on URL i.
        int[] botones = {R.id.facebook, R.id.youtube, R.id.twitter};
        int[] urls = {R.string.url_facebook, R.string.url_youtube, R.string.url_twitter};
        for (int i = 0; i < botones.length; i++)
        {
            tocar(actividad.findViewById(botones[i]));
            Intent intent = shadowOf(actividad).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(actividad.getString(urls[i]), intent.getDataString());
        }
    }

    @Test
    public void ajustesGuardaElModoDeLosPasosAlMomento()
    {
        lanzar();
        menuToolbar("Ajustes");
        assertEquals(EstadosApp.AJUSTES, actividad.estadosApp);
        assertEquals("Ajustes", actividad.titleToolbar.getText().toString());
        Switch minutos = actividad.findViewById(R.id.switchMinutos);
        assertFalse(minutos.isChecked());
        // Each click on the switch writes the preference at once, without leaving the screen.
        minutos.performClick();
        assertTrue(actividad.settings.getBoolean("botonMinutos", false));
        minutos.performClick();
        assertFalse(actividad.settings.getBoolean("botonMinutos", true));
        actividad.onBackPressed();
        idle();
        assertEquals(EstadosApp.MENU, actividad.estadosApp);
    }

    @Test
    public void homePideLaPuntuacionHastaQueSePuntua()
    {
        lanzar();
        // Home from the menu itself shows no rating dialog.
        pulsarHome();
        assertEquals(EstadosApp.MENU, actividad.estadosApp);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // After visiting the line screen, Home goes back to MENU and asks for a rating.
        actividad.fragmentoLineas();
        idle();
        pulsarHome();
        assertEquals(EstadosApp.MENU, actividad.estadosApp);
        assertTrue(textosDialogo().contains("PUNTÚA LA APLICACIÓN"));
        botonDialogo(AlertDialog.BUTTON_NEGATIVE);
        // A refusal leaves "puntuar" at 2; the default passed is also 2.
        assertEquals(2, actividad.settings.getInt("puntuar", 2));

        actividad.fragmentoLineas();
        idle();
        pulsarHome();
        assertTrue(textosDialogo().contains("PUNTÚA LA APLICACIÓN"));
        botonDialogo(AlertDialog.BUTTON_POSITIVE);
        // Accepting stores 0 and opens the store page, and from then on Home shows no dialog.
        assertEquals(0, actividad.settings.getInt("puntuar", 2));
        assertTrue(shadowOf(actividad).getNextStartedActivity().getDataString().contains("details?id="));

        actividad.fragmentoLineas();
        idle();
        pulsarHome();
        assertEquals(EstadosApp.MENU, actividad.estadosApp);
        assertTrue(textosDialogo().isEmpty());
    }

    @Test
    public void salirPreguntaAntesDeCerrar()
    {
        lanzar();
        menuToolbar("Salir");
        assertTrue(textosDialogo().contains("¿Está seguro de que desea salir?"));
        botonDialogo(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(EstadosApp.MENU, actividad.estadosApp);
    }

    @Test
    public void compruebaLaConexionYGuardaNotas() throws Exception
    {
        lanzar();
        // The manager's shadow is used further down to swap in a disconnected network.
        ConnectivityManager cm = (ConnectivityManager) actividad.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(actividad.isOnline());
        actividad.comprobarInternet();
        // While online, no "FALLO CONEXIÓN" dialog may appear.
        assertTrue(textosDialogo().isEmpty() || !textosDialogo().contains("FALLO CONEXIÓN"));

        // A disconnected Wi-Fi makes isOnline false. The check then shows the failure dialog,
        // whose positive button opens the Wi-Fi settings.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(actividad.isOnline());
        actividad.comprobarInternet();
        assertTrue(textosDialogo().contains("FALLO CONEXIÓN"));
        botonDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(actividad).getNextStartedActivity().getAction());

        // The note must land in Notes/nota.txt under external storage, holding exactly the given
        // text in UTF-8.
        actividad.generateNoteOnInternal(actividad, "nota.txt", "Parada 101");
        File nota = new File(new File(Environment.getExternalStorageDirectory(), "Notes"), "nota.txt");
        assertEquals("Parada 101", new String(Files.readAllBytes(nota.toPath()), StandardCharsets.UTF_8));
    }
}
