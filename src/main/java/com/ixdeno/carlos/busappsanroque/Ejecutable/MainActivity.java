/*
 * Hosts every screen of the bus app as a fragment that replaces the one in
 * R.id.contenedorPrincipal, and tracks the screen shown in estadosApp. At startup onCreate sets up
 * the toolbar, the database and the preferences, loads the menu resources through sanSebastian,
 * and starts AsyncCallWS in the INICIO state. That task downloads routes, stops and each route's
 * stop list into the shared public lists, and onPostExecute then shows the menu or a restart
 * dialog. Later calls to asyncTask with a stop code fetch arrival data and open the stop screen.
 * onBackPressed chooses the screen to return to from estadosApp and each fragment's estadoPrevio,
 * and MensajeUI keeps at most one of its dialogs open.
 */
package com.ixdeno.carlos.busappsanroque.Ejecutable;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeno.carlos.busappsanroque.Auxiliar.Colores;
import com.ixdeno.carlos.busappsanroque.Auxiliar.DB.FeedReaderDbHelper;
import com.ixdeno.carlos.busappsanroque.Empresas.SanSebastian;
import com.ixdeno.carlos.busappsanroque.Fragmentos.DialogoPuntuacion;
import com.ixdeno.carlos.busappsanroque.Fragmentos.FragmentoAjustes;
import com.ixdeno.carlos.busappsanroque.Fragmentos.FragmentoAyuda;
import com.ixdeno.carlos.busappsanroque.Fragmentos.FragmentoInformacion;
import com.ixdeno.carlos.busappsanroque.Fragmentos.FragmentoLineas;
import com.ixdeno.carlos.busappsanroque.Fragmentos.FragmentoMapView;
import com.ixdeno.carlos.busappsanroque.Fragmentos.FragmentoMenu;
import com.ixdeno.carlos.busappsanroque.Fragmentos.FragmentoParada;
import com.ixdeno.carlos.busappsanroque.Fragmentos.FragmentoParadas;
import com.ixdeno.carlos.busappsanroque.Fragmentos.FragmentoPasoPorParada;
import com.ixdeno.carlos.busappsanroque.Fragmentos.FragmentoStreetView;
import com.ixdeno.carlos.busappsanroque.R;
import com.ixdeno.carlos.busappsanroque.Tipos.Parada;
import com.ixdeno.carlos.busappsanroque.Tipos.PasoPorParada;
import com.ixdeno.carlos.busappsanroque.Tipos.Trayecto;
import com.ixdeno.carlos.busappsanroque.WebService.WS_SIPP;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the listener for eight fragment interfaces and for the GoogleApiClient callbacks. The
 * Google callbacks and onFragmentInteraction have empty bodies, so fragments drive navigation by
 * calling the public fragmentoX methods and by reading public fields directly.
 */
public class MainActivity extends AppCompatActivity implements FragmentoMenu.OnFragmentInteractionListener,
                                                            FragmentoLineas.OnFragmentInteractionListener,
                                                            FragmentoParadas.OnFragmentInteractionListener,
                                                            FragmentoParada.OnFragmentInteractionListener,
                                                            FragmentoPasoPorParada.OnFragmentInteractionListener,
                                                            FragmentoAjustes.OnFragmentInteractionListener,
                                                            FragmentoInformacion.OnFragmentInteractionListener,
                                                            FragmentoAyuda.OnFragmentInteractionListener,
                                                            GoogleApiClient.ConnectionCallbacks,
                                                            GoogleApiClient.OnConnectionFailedListener
{
/////////// [VARIABLES] ///////////
    // Recursos ->
    public ArrayList<String> titulos = new ArrayList<String>();
    public ArrayList<String> descripciones = new ArrayList<String>();
    public ArrayList<Integer> imagenes = new ArrayList<Integer>();
    /**
     * Holds one stop list per route. The lists are appended in the same loop order as trayectos,
     * so index i here belongs to trayectos.get(i).
     */
    public ArrayList<ArrayList<Parada>> paradasLineas = new ArrayList<ArrayList<Parada>>();
    public ArrayList<Colores> colores = new ArrayList<Colores>();
    public ArrayList<Integer> coloresID = new ArrayList<Integer>();
    public ArrayList<String> horarios = new ArrayList<String>();
    public ArrayList<String> mapas = new ArrayList<String>();
    // WebService ->
    public ArrayList<Trayecto> trayectos = new ArrayList<Trayecto>();
    public ArrayList<Parada> paradas = new ArrayList<Parada>();
    public ArrayList<PasoPorParada> pasosParada = new ArrayList<PasoPorParada>();
    /**
     * Sent as the second argument of every ServicioInformacionPasoParada call, alongside the stop
     * code.
     */
    public int min = 60;
    // Fragmentos ->
    public FragmentoMenu fragmentoMenu;
    public FragmentoLineas fragmentoLineas;
    public FragmentoParadas fragmentoParadas;
    public FragmentoParada fragmentoParada;
    public FragmentoPasoPorParada fragmentoPasoPorParada;
    public FragmentoMapView fragmentoMapView;
    public FragmentoAjustes fragmentoAjustes;
    public FragmentoInformacion fragmentoInformacion;
    public FragmentoStreetView fragmentoStreetView;
    public FragmentoAyuda fragmentoAyuda;
    // Estados ->
    public enum EstadosApp{ INICIO, MENU, LINEAS, PARADAS, PARADA, PASO_POR_PARADA, MAP_VIEW, AJUSTES, INFORMACION, STREET_VIEW, AYUDA }
    /**
     * Names the screen in the container. Each fragmentoX method sets it after committing its
     * transaction. The toolbar home button, onBackPressed and AsyncCallWS all branch on it, and
     * doInBackground reads it off the UI thread.
     */
    public EstadosApp estadosApp;
    // Aux ->
    SanSebastian sanSebastian;
    public Toolbar toolbar;
    public ImageButton refresh;
    public ImageButton question;
    public TextView titleToolbar;
    // PREFERENCIAS ->
    public SharedPreferences settings;
    public boolean guardarDatos;
    // Eliminar ->
    public ImageView busmatickpill;
    public ImageView ayuntamiento;
    // Conexion ->
    public FeedReaderDbHelper mDbHelper;
    /**
     * Opened once in onCreate and kept open. The "Limpiar paradas" menu action passes it to
     * eliminarParadasFavoritas.
     */
    public SQLiteDatabase db;
    // MensajeUI ->
    MainActivity este;
    /**
     * Holds the most recent dialog built by MensajeUI. It is reassigned only on the UI thread and
     * is dismissed before the next one is shown.
     */
    private AlertDialog builder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The fragments take their data from this activity through newInstance, so none is restored
        // from a saved state: a recreated activity starts again and downloads its data.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        try
        {
            // Must exist before cargarRecursosMenu runs further down, which delegates to it.
            sanSebastian = new SanSebastian(this);

            this.toolbar = (Toolbar) findViewById(R.id.toolbar);                     // Inicializamos la toolbar
            setSupportActionBar(this.toolbar);

            this.mDbHelper = new FeedReaderDbHelper(getApplicationContext());        // Acceso a la base de datos
            // Opens the database for writing, which later removals of favourite stops need.
            db = mDbHelper.getWritableDatabase();

            este = this;

            settings = getApplicationContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);

    // Personalizar y gestionar TOOLBAR ->
            this.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.fondo));
            // Keeps the toolbar hidden while the first download runs. onPostExecute makes it
            // visible in the INICIO branch.
            this.toolbar.setVisibility(View.GONE);
            this.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.mipmap.home));   // Home ICON
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Ignores the home button on the menu, so the rating dialog and a new menu
                    // fragment are not pushed again.
                    if(estadosApp != EstadosApp.MENU)
                    {
                        // Uses a default of 2 when the key is missing, so the rating dialog
                        // appears on each trip home until some code stores 0 under "puntuar".
                        if( settings.getInt("puntuar", 2) != 0 )
                        {
                            //Invocamos al dialogo
                            DialogoPuntuacion dialogo = DialogoPuntuacion.newInstance(este);
                            dialogo.show(este.getSupportFragmentManager(), "DialogoRecarga");
                        }

                        // Builds a fresh menu fragment; the next two lines shrink the help and
                        // refresh buttons to zero width, which hides them without changing their
                        // visibility.
                        fragmentoMenu();                                                         // Nos dirigimos al Menu
                        question.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
                        refresh.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            });
    // Extraer eventos clic en las opciones de la toolbar ->
            if(getSupportActionBar() != null)
            {
                // Matches the selected item by its text, so these strings must equal the titles in
                // R.menu.menu_main exactly. Returning false leaves the click unconsumed.
                this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {

                        if(item.toString().equals("Ajustes"))
                        {
                            // Hides the help and refresh buttons before the settings screen opens,
                            // as the other toolbar actions do.
                            question.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
                            refresh.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));

                            // Configuración de la app
                            fragmentoAjustes(estadosApp, fragmentoMenu);
                        }
                        else if(item.toString().equals("Información"))
                        {
                            question.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
                            refresh.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
                            // Indicar información de la App
                            fragmentoInformacion();
                        }
                        else if(item.toString().equals("Limpiar paradas"))
                        {
                            // Passing null as the negative listener gives the dialog a CANCELAR
                            // button that only dismisses it.
                            MensajeUI(este, "ELIMINAR PARADAS FAVORITAS", "Se eliminarán las sugerencias de paradas, ¿Desea continuar?", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Usuario selecciona OK
                                    FeedReaderDbHelper.eliminarParadasFavoritas(db);
                                }
                            }, null);
                        }
                        else if(item.toString().equals("Salir"))
                        {
                            // Ends the whole process once the user confirms, not just this
                            // activity.
                            MensajeUI(este, "SALIR DE LA APLICACIÓN", "¿Está seguro de que desea salir?", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Usuario selecciona OK
                                    System.exit(0);
                                }
                            }, null);

                        }
                        return false;
                    }
                });
            }

    // Control de botones ToolBar y WS Sipp ->
            this.refresh = (ImageButton) toolbar.findViewById(R.id.refresh);                        // Act
            // Both buttons live inside the toolbar layout, so they are looked up on toolbar rather
            // than on the activity.
            this.question = (ImageButton) toolbar.findViewById(R.id.question);                      // Ayuda
            this.titleToolbar = (TextView) toolbar.findViewById(R.id.titletoolbar);                 // Titulo

            // One zero-width params object is shared by both buttons. Both start collapsed and
            // disabled until a screen resizes them.
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

            refresh.setEnabled(false);
            question.setEnabled(false);
            refresh.setLayoutParams(txtParams);
            question.setLayoutParams(txtParams);

            // Must be set before asyncTask runs, because doInBackground picks the startup download
            // only in the INICIO state.
            this.estadosApp = EstadosApp.INICIO;
            cargarRecursosMenu();
            // Passes a null varargs array. The INICIO branch never reads num, so nothing is
            // dereferenced.
            asyncTask(null);
        }
        catch (Exception ex)
        {
            // Any exception thrown during setup ends up here. Only a toast is shown, and the
            // activity keeps whatever part of the setup had finished.
            Toast.makeText(getApplicationContext(), "Error inesperado durante la ejecutable", Toast.LENGTH_LONG).show();
        }
    }

    /////////////////////////////////////////////// [METODOS] //////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; adds items to the action bar
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Consumes the settings item without doing anything. The toolbar actions are handled by
        // the listener set in onCreate.
        if (id == R.id.action_settings)
        {
            // Evento de click
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // The transaction is committed only in branches that swap screens. In INICIO, or when no
        // estadoPrevio matches, nothing is committed and back does nothing.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);

        // Finds the fragments by the tags given in fragmentoMenu and fragmentoLineas, so those
        // tags must stay in step with these strings.
        Fragment menuGuardado = getSupportFragmentManager().findFragmentByTag("BusAppMenu");
        Fragment lineasGuardadas = this.getSupportFragmentManager().findFragmentByTag("BusAppLineas");

        // Lines, stop arrivals, settings and information all return straight to the saved menu
        // fragment.
        if( this.estadosApp == EstadosApp.LINEAS || this.estadosApp == EstadosApp.PASO_POR_PARADA ||
                this.estadosApp == EstadosApp.AJUSTES || this.estadosApp == EstadosApp.INFORMACION )
        {
            transaction.replace(R.id.contenedorPrincipal, menuGuardado).commitAllowingStateLoss();
            this.estadosApp = EstadosApp.MENU;
            actualizarTituloApp();
        }
        else if( this.estadosApp == EstadosApp.PARADAS )
        {
            // From a line's stop list, back returns to the lines screen registered under
            // "BusAppLineas".
            transaction.replace(R.id.contenedorPrincipal, lineasGuardadas).commitAllowingStateLoss();
            this.estadosApp = EstadosApp.LINEAS;
            titleToolbar.setText("Líneas");
        }
        else if( this.estadosApp == EstadosApp.PARADA )
        {
            // Leaving the stop screen collapses the refresh and help buttons, which the stop
            // screen may have widened.
            refresh.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
            question.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));

            // Returns to the screen recorded when this stop fragment was built: the stop list, the
            // map or the arrivals list.
            if( this.fragmentoParada.estadoPrevio == EstadosApp.PARADAS )
            {
                transaction.replace(R.id.contenedorPrincipal, fragmentoParadas).commitAllowingStateLoss();
                this.estadosApp = EstadosApp.PARADAS;
                titleToolbar.setText("Paradas");
            }
            else if( this.fragmentoParada.estadoPrevio == EstadosApp.MAP_VIEW )
            {
                transaction.replace(R.id.contenedorPrincipal, fragmentoMapView).commitAllowingStateLoss();
                actualizarTituloApp();
                this.estadosApp = EstadosApp.MAP_VIEW;
                titleToolbar.setText("Mapa");
            }
            else if( this.fragmentoParada.estadoPrevio == EstadosApp.PASO_POR_PARADA )
            {
                // Rebuilds the arrivals screen from scratch instead of reusing
                // fragmentoPasoPorParada.
                FragmentoPasoPorParada fragmentoPad = FragmentoPasoPorParada.newInstance(this);
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.contenedorPrincipal, fragmentoPad).commitAllowingStateLoss();
                titleToolbar.setText("Paso por parada");
                this.estadosApp = EstadosApp.PASO_POR_PARADA;
            }
        }
        else if( this.estadosApp == EstadosApp.STREET_VIEW )
        {
            // Street View returns to the stop screen or the map it was opened from, reusing the
            // stored fragment instances.
            if( this.fragmentoStreetView.estadoPrevio == EstadosApp.PARADA )
            {
                transaction.replace(R.id.contenedorPrincipal, fragmentoParada).commitAllowingStateLoss();
                this.estadosApp = EstadosApp.PARADA;
                titleToolbar.setText("Parada");
            }
            else if( this.fragmentoStreetView.estadoPrevio == EstadosApp.MAP_VIEW )
            {
                transaction.replace(R.id.contenedorPrincipal, fragmentoMapView).commitAllowingStateLoss();
                actualizarTituloApp();
                this.estadosApp = EstadosApp.MAP_VIEW;
                titleToolbar.setText("Mapa");
            }
        }
        else if( this.estadosApp == EstadosApp.AYUDA )
        {
            // As the help screen's own back button does
            toolbar.setVisibility(View.VISIBLE);
            // Help returns to the stop or map fragment it came from. The toolbar title is left
            // unchanged here.
            if( this.fragmentoAyuda.estadoPrevio == EstadosApp.PARADA )
            {
                transaction.replace(R.id.contenedorPrincipal, fragmentoParada).commitAllowingStateLoss();
                this.estadosApp = EstadosApp.PARADA;
            }
            else if( this.fragmentoAyuda.estadoPrevio == EstadosApp.MAP_VIEW )
            {
                transaction.replace(R.id.contenedorPrincipal, fragmentoMapView).commitAllowingStateLoss();
                this.estadosApp = EstadosApp.MAP_VIEW;
            }
        }
        else if( this.estadosApp == EstadosApp.MENU )
        {
            // On the menu, back asks whether to exit instead of leaving the activity.
            MensajeUI(este, "SALIR DE LA APLICACIÓN", "¿Está seguro de que desea salir?", true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Usuario selecciona OK
                    System.exit(0);
                }
            }, null);
        }
        else if( this.estadosApp == EstadosApp.MAP_VIEW )
        {
            // Desuscribimos el callback
            this.fragmentoMapView.lm.removeUpdates(this.fragmentoMapView.locationListener);
            // Only the help button is collapsed when leaving the map; the refresh button keeps its
            // current width.
            question.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));

            // Any previous state other than PARADA, including one never set, sends back to the
            // menu.
            if( this.fragmentoMapView.estadoPrevio == EstadosApp.PARADA )
            {
                transaction.replace(R.id.contenedorPrincipal, fragmentoParada).commitAllowingStateLoss();
                actualizarTituloApp();
                this.estadosApp = EstadosApp.PARADA;
                titleToolbar.setText("Parada");
            }
            else
            {
                transaction.replace(R.id.contenedorPrincipal, menuGuardado).commitAllowingStateLoss();
                actualizarTituloApp();
                this.estadosApp = EstadosApp.MENU;
                titleToolbar.setText("BusApp Utrera");
            }
        }
    }

    // CARGAR RECURSOS WS ->
    private void cargarRecursosMenu()
    {
        // sanSebastian received this activity in its constructor, so it works against this
        // instance.
        sanSebastian.cargarRecursosMenu();
    }

    // WEB SERVICES ->
    public void asyncTask(Integer ... id)
    {
        // A new task is built on each call, because an AsyncTask instance can be executed only
        // once. For stop queries num[0] is the stop code and num[1] is also read.
        AsyncCallWS task = new AsyncCallWS();
        //Call execute
        task.execute(id);
    }

    /**
     * Runs the network calls off the UI thread. The work is chosen by estadosApp as it stands when
     * doInBackground starts, not when asyncTask was called.
     */
    private class AsyncCallWS extends AsyncTask<Integer, Void, Void>
    {
        @Override
        protected Void doInBackground(Integer ... num)
        {
            if(estadosApp == EstadosApp.INICIO)
            {
                // Both lists are replaced by whatever WS_SIPP returns, and either may be null on
                // failure.
                trayectos = WS_SIPP.getTrayectos();             // WebService
                paradas = WS_SIPP.getParadas();                 // WebService

                if( trayectos != null && paradas != null)
                {
                    // Makes one blocking request per route, in order. For example, 6 routes mean 6
                    // sequential calls before onPostExecute can show the menu.
                    for(int i=0; i<trayectos.size(); i++)
                    {
                        paradasLineas.add(WS_SIPP.getParadasTrayecto(trayectos.get(i).getLinea(), trayectos.get(i).getTrayecto()));
                    }
                }
                else
                {
                    // Logs which of the two downloads came back null to help tell the failures
                    // apart.
                    if (trayectos == null)
                    {
                        Log.i("NULL", "Trayectos es null");
                    }

                    if (paradas == null)
                    {
                        Log.i("NULL", "Paradas es null");
                    }

                    // Posts this dialog to the UI thread. onPostExecute then calls MensajeUI again
                    // for the same failure, which dismisses this dialog through builder and shows
                    // its own.
                    MensajeUI(este, "Error al descargar datos", "Ha ocurrido un error al descargar los datos de la app, ¿Desea reiniciar la aplicación?", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Usuario selecciona OK
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            // Starts another MainActivity on top of this one. This one is not
                            // finished here.
                            startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Usuario selecciona cancelar
                            System.exit(0);
                        }
                    });
                }
            }
            else if(estadosApp == EstadosApp.PARADAS || estadosApp == EstadosApp.PASO_POR_PARADA || estadosApp == EstadosApp.MAP_VIEW || estadosApp == EstadosApp.PARADA)
            {
                // Fetches arrivals for the stop code in num[0], with min as the second argument.
                pasosParada = WS_SIPP.ServicioInformacionPasoParada(num[0], min);
                // Reads num[1], so callers in these states must pass at least two Integers, or
                // this line throws.
                Log.e("TST", "Cod parada: " + num[0].intValue() + "Rango: " + num[1].intValue());

                // The stop screen is swapped in on the UI thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        if(pasosParada != null)
                        {
                            for(int i=0; i<pasosParada.size(); i++)
                            {
                                // Drops entries whose minutes text contains "-". For example,
                                // ["5","-","-","12"] removes index 1, steps back, removes it
                                // again, and leaves ["5","12"].
                                if(pasosParada.get(i).getMinutos().contains("-"))
                                {
                                    pasosParada.remove(i);
                                    // Tras eliminar, el siguiente elemento ocupa la posición actual
                                    i--;
                                }
                            }

                            // On a refresh from the stop screen, the earlier estadoPrevio is kept
                            // so that back still leads past the stop screen. Otherwise the current
                            // screen becomes the one to return to.
                            if(estadosApp == EstadosApp.PARADA)
                            {
                                fragmentoParada(pasosParada, num[0], fragmentoParada.estadoPrevio);
                            }
                            else
                            {
                                fragmentoParada(pasosParada, num[0], estadosApp);
                            }
                        }
                        else
                        {
                            // A null result still opens the stop screen, so FragmentoParada receives null
                            // and must handle it; on a refresh it keeps the previous screen too.
                            fragmentoParada(pasosParada, num[0], estadosApp == EstadosApp.PARADA ? fragmentoParada.estadoPrevio : estadosApp);
                        }
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            // Logs only. Both the INICIO download and the stop queries run without a progress
            // display here.
            Log.i("Vik", "onPreExecute"); //$NON-NLS-1$
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this at once.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    // Only the first load has UI work here; for stop queries doInBackground
                    // already posted the fragment swap.
                    if(estadosApp == EstadosApp.INICIO) {
                        // The toolbar appears whether or not the download succeeded, so the error
                        // dialog sits over a visible toolbar.
                        toolbar.setVisibility(View.VISIBLE);                     // Mostramos la Toolbar

                        // Repeats the null check made in doInBackground. Both fields were assigned
                        // there before this method runs.
                        if (trayectos != null && paradas != null) {
                            fragmentoMenu();                                     // Y el Menu
                        }
                        else {
                            // Replaces the dialog posted from doInBackground, since MensajeUI
                            // first dismisses the one held in builder.
                            MensajeUI(este, "Error al descargar datos", "Ha ocurrido un error al descargar los datos de la app, ¿Desea reniciar la aplicación?", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Usuario selecciona OK
                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(intent);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Usuario selecciona cancelar
                                    System.exit(0);
                                }
                            });
                        }
                    }
                }
            });
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            // Logs only.
            Log.i("Vik", "onProgressUpdate"); //$NON-NLS-1$
        }

    }

    // OPERATORIA DE LOS FRAGMENTOS ->
    public void fragmentoMenu()
    {
        // Builds a new menu fragment on each call, so nothing from an earlier menu instance is
        // reused. onBackPressed later finds this instance by the "BusAppMenu" tag.
        this.fragmentoMenu = FragmentoMenu.newInstance(this);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        // Like every screen change here, this is pushed on the back stack and committed with
        // commitAllowingStateLoss. That allows a commit after the state is saved, at the cost of
        // the change being lost if the activity is restored.
        transaction.replace(R.id.contenedorPrincipal, this.fragmentoMenu, "BusAppMenu").addToBackStack("BusAppMenu").commitAllowingStateLoss();
        this.estadosApp = EstadosApp.MENU;
    }

    public void fragmentoLineas()
    {
        // The second newInstance argument is always null from this entry point.
        this.fragmentoLineas = FragmentoLineas.newInstance(this, null);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.replace(R.id.contenedorPrincipal, this.fragmentoLineas, "BusAppLineas").addToBackStack("BusAppLineas").commitAllowingStateLoss();
        this.estadosApp = EstadosApp.LINEAS;
    }

    public void fragmentoParadas(int posicion, CardView c)
    {
        // Forwards the chosen line position and the tapped CardView to the stop list fragment.
        this.fragmentoParadas = FragmentoParadas.newInstance(this, posicion,c);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.replace(R.id.contenedorPrincipal, this.fragmentoParadas, "BusAppParadas").addToBackStack("BusAppParadas").commitAllowingStateLoss();
        this.estadosApp = EstadosApp.PARADAS;
    }

    public void fragmentoParada(ArrayList<PasoPorParada> pasosPorParada, Integer codParada, EstadosApp estadosApp)
    {
        // The parameter estadosApp shadows the field. It is handed to the new fragment as the
        // screen to return to, while the field below becomes PARADA.
        this.fragmentoParada = FragmentoParada.newInstance(this, pasosPorParada, codParada, estadosApp);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.replace(R.id.contenedorPrincipal, this.fragmentoParada, "BusAppParada").addToBackStack("BusAppParada").commitAllowingStateLoss();
        this.estadosApp = EstadosApp.PARADA;
    }

    public void fragmentoPasoPorParada()
    {
        this.fragmentoPasoPorParada = FragmentoPasoPorParada.newInstance(this);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.replace(R.id.contenedorPrincipal, this.fragmentoPasoPorParada, "BusAppPasoPorParada").addToBackStack("BusAppPasoPorParada").commitAllowingStateLoss();
        this.estadosApp = EstadosApp.PASO_POR_PARADA;
    }

    public void fragmentoMapView()
    {
        // Opens the map without a previous state or position and slides it in from the bottom. The
        // overload further down supplies both.
        this.fragmentoMapView = FragmentoMapView.newInstance(this);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_left);
        transaction.replace(R.id.contenedorPrincipal, this.fragmentoMapView, "BusAppMapView").addToBackStack("BusAppMapView").commitAllowingStateLoss();
        this.estadosApp = EstadosApp.MAP_VIEW;
    }

    public void fragmentoAjustes(EstadosApp estadoPrevio, Fragment fragmentoAnterior)
    {
        // Passes the caller's state and fragment along, so the settings screen knows where it was
        // opened from.
        this.fragmentoAjustes = FragmentoAjustes.newInstance(this, estadoPrevio, fragmentoAnterior);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_top, R.anim.exit_to_left);
        transaction.replace(R.id.contenedorPrincipal, this.fragmentoAjustes, "BusAppAjustes").addToBackStack("BusAppAjustes").commitAllowingStateLoss();
        this.estadosApp = EstadosApp.AJUSTES;
    }

    public void fragmentoInformacion()
    {
        this.fragmentoInformacion = FragmentoInformacion.newInstance(this);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.replace(R.id.contenedorPrincipal, this.fragmentoInformacion, "BusAppInformacion").addToBackStack("BusAppInformacion").commitAllowingStateLoss();
        this.estadosApp = EstadosApp.INFORMACION;
    }

    public void fragmentoStreetView(LatLng newPos, EstadosApp estadosApp)
    {
        // Passes the position to show and the state to return to. onBackPressed reads that state
        // back as fragmentoStreetView.estadoPrevio.
        this.fragmentoStreetView = FragmentoStreetView.newInstance(this, newPos, estadosApp);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.replace(R.id.contenedorPrincipal, this.fragmentoStreetView, "BusAppStreetView").addToBackStack("BusAppStreetView").commitAllowingStateLoss();
        this.estadosApp = EstadosApp.STREET_VIEW;
    }

    public void fragmentoAyuda(EstadosApp estadoPrev)
    {
        // Records the calling screen. onBackPressed handles only PARADA and MAP_VIEW as the screen
        // to return to from help.
        this.fragmentoAyuda = FragmentoAyuda.newInstance(this, estadoPrev);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.replace(R.id.contenedorPrincipal, this.fragmentoAyuda, "BusAppAyuda").addToBackStack("BusAppAyuda").commitAllowingStateLoss();
        this.estadosApp = EstadosApp.AYUDA;
    }

    public void fragmentoMapView(EstadosApp estadoPrevio, LatLng latlng)
    {
        // Opens the map at latlng and records estadoPrevio, so back from the map can return to the
        // stop screen.
        this.fragmentoMapView = FragmentoMapView.newInstance(this, latlng, estadoPrevio);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.replace(R.id.contenedorPrincipal, this.fragmentoMapView, "BusAppMapView").addToBackStack("BusAppMapView").commitAllowingStateLoss();
        this.estadosApp = EstadosApp.MAP_VIEW;
    }

    // RESTO DE METODOS ->
    public void actualizarTituloApp()
    {
        // Resets the title to the one shown on the menu.
        titleToolbar.setText("BusApp Utrera");
    }

    /**
     * Shows one dialog at a time: any earlier one kept in builder is dismissed first. Called on the
     * UI thread, it returns the new dialog; from another thread the new one is built later on the
     * UI thread, so the previous dialog (or null) is returned.
     */
    public AlertDialog MensajeUI(final MainActivity context,final String titulo,final String texto, final boolean cancelable, final DialogInterface.OnClickListener listenerPositivo, final DialogInterface.OnClickListener listenerNegativo)
    {

        //Comprobamos si instancias previas del Alert se crearon o no
        if(builder != null)
            builder.dismiss();

        // The dismiss above runs on the calling thread; building and showing the new dialog always
        // happen on the UI thread.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The dialog is built on the activity passed in, not on the application context,
                // because showing an AlertDialog needs a window from an activity.
                builder = new AlertDialog.Builder(context).create();
                builder.setTitle(titulo);
                builder.setMessage(texto);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                // Back presses and taps outside never close these dialogs. When cancelable is
                // false no buttons are added, so that dialog closes only when a later MensajeUI
                // call dismisses it.
                builder.setCancelable(false);
                if(cancelable)
                {
                    // Without a caller listener, OK only dismisses the dialog stored in builder.
                    if (listenerPositivo == null)
                        builder.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                //Usuario selecciona OK
                                builder.dismiss();
                            }
                        });
                    else
                        builder.setButton(AlertDialog.BUTTON_POSITIVE, "OK", listenerPositivo);

                    // Without a caller listener, CANCELAR only dismisses the dialog.
                    if (listenerNegativo != null)
                        builder.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCELAR", listenerNegativo);
                    else
                        builder.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCELAR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                //Usuario selecciona cancelar
                                builder.dismiss();
                            }
                        });
                }

                builder.show();
            }
        });
        // From a background thread builder still holds the old dialog here: the posted Runnable
        // has not run yet.
        return builder;
    }

    /**
     * Shows its own dialog through a local variable, so MensajeUI does not dismiss it. OK opens
     * the Wi-Fi settings; CANCELAR ends the process with status 1.
     */
    public void comprobarInternet()
    {
        if( !(isOnline()) )
        {
            // This local shadows the builder field, so the field's dialog is left untouched.
            final AlertDialog builder = new AlertDialog.Builder(this).create();
            builder.setTitle("FALLO CONEXIÓN");
            builder.setMessage("No se detecta conexión a internet, ¿Quieres activar los datos móviles o wifi?");
            builder.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    //Usuario selecciona OK
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
            builder.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCELAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    //Usuario selecciona cancelar
                    builder.dismiss();
                    System.exit(1);
                }
            });
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Counts a network that is still connecting as online. With no active network,
     * getActiveNetworkInfo returns null and the method returns false.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Writes content to fileName inside a Notes folder under external storage, creating the folder
     * when it is missing.
     */
    public void generateNoteOnInternal(final Context context, String fileName, String content)
    {

        try
        {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");

            if (!root.exists())
            {
                root.mkdirs();
            }

            File archivo = new File(root, fileName);
            // FileWriter without an append flag truncates, so an existing file with this name is
            // overwritten.
            FileWriter writer = new FileWriter(archivo);
            try
            {
                writer.append(content);
                writer.flush();
            }
            finally
            {
                // Closes the writer even when append or flush throws. The IOException still
                // reaches the catch below.
                writer.close();
            }
            // Posts the toast through este so that this method can be called from any thread. The
            // toast appears only after a successful write.
            este.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (IOException e)
        {
            // On failure the stack trace is printed and no message reaches the user.
            e.printStackTrace();
        }
    }

    /**
     * These GoogleApiClient callbacks do nothing, so connection events have no effect on the
     * screens.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    // REGISTRO DE CLICKS EN LOS FRAGMENTOS ->
    @Override
    public void onFragmentInteraction(Uri uri)
    {
    }
}
