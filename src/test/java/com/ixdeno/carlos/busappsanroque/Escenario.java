package com.ixdeno.carlos.busappsanroque;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import sipp.ServidorSIPP;

/** Base of the tests: the SIPP stand-in at the address the app reads, on a fixed clock, and the app started as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class Escenario
{
    /** A Tuesday at 10:00 local time. */
    public static final Clock RELOJ = Clock.fixed(LocalDateTime.of(2026, 3, 10, 10, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());

    protected ServidorSIPP servidor;
    protected MainActivity actividad;
    protected ActivityController<MainActivity> controlador;

    @Before
    public void iniciarServidor() throws Exception
    {
        // A fixed clock keeps the pass times in the server's answers the same on every run.
        servidor = ServidorSIPP.iniciar(puerto(), new File("stubs/sipp/datos"), RELOJ);
    }

    @After
    public void pararServidor()
    {
        // servidor is null when a test has already stopped the server itself.
        if (servidor != null) servidor.parar();
    }

    public static int puerto() throws Exception
    {
        // The port is read from the same sipp_url string the app uses, so server and app always
        // agree.
        return new URL(RuntimeEnvironment.getApplication().getString(R.string.sipp_url)).getPort();
    }

    /** Launches MainActivity and waits until its download has ended (menu or error dialog). */
    protected MainActivity lanzar()
    {
        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        actividad = controlador.get();
        esperar(() -> actividad.estadosApp != MainActivity.EstadosApp.INICIO || actividad.toolbar.getVisibility() == View.VISIBLE);
        return actividad;
    }

    /** Asks for a stop's passes as a tap does (on a screen that asks SIPP), and waits for the stop screen. */
    protected void pedirParada(int cod)
    {
        // Cleared first so the wait below sees the new stop screen, not one left over from an
        // earlier request.
        actividad.fragmentoParada = null;
        actividad.asyncTask(cod, actividad.min);
        esperar(() -> actividad.fragmentoParada != null && actividad.fragmentoParada.getView() != null);
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void esperar(BooleanSupplier condicion)
    {
        // The budget is 15 s of real time, polled every 20 ms. On timeout the test fails instead
        // of hanging.
        long fin = System.currentTimeMillis() + 15000;
        while (true)
        {
            // The looper runs before each check, so results that background threads post reach the
            // main thread.
            idle();
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) fail("condition not met in time");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Every TextView text under a view, in order. */
    public static ArrayList<String> textos(View v)
    {
        ArrayList<String> r = new ArrayList<>();
        if (v instanceof android.widget.TextView) r.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(textos(((ViewGroup) v).getChildAt(i)));
        return r;
    }

    /** A finger down and up on a view, as the touch listeners of the app expect. */
    public static void tocar(View v)
    {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** The Home (navigation) button of the toolbar. */
    protected void pulsarHome()
    {
        for (int i = 0; i < actividad.toolbar.getChildCount(); i++)
            if (actividad.toolbar.getChildAt(i) instanceof ImageButton) actividad.toolbar.getChildAt(i).performClick();
        idle();
    }

    /** Picks a toolbar menu item by its title. */
    protected void menuToolbar(String titulo)
    {
        Menu menu = actividad.toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(titulo)) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        idle();
    }

    /** The texts of the latest dialog (title, message and buttons). */
    public static ArrayList<String> textosDialogo()
    {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty list, not null, when no dialog was shown or the latest one is closed.
        return d == null || !d.isShowing() ? new ArrayList<String>() : textos(d.getWindow().getDecorView());
    }

    public static void botonDialogo(int boton)
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(boton).performClick();
        idle();
    }
}
