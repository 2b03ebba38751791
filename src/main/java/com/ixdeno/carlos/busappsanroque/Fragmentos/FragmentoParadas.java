/*
 * Builds, entirely in code, the screen listing the stops of one route of the host activity: a
 * header card, a row with map and timetable buttons, a search field, and one tappable card per
 * stop. onCreateView inflates the container, and cargarParadas adds these pieces in that order. It
 * reads route data from lists on the MainActivity passed to newInstance, all indexed by
 * indiceTrayecto. Each stop card is recorded in cards alongside its Parada in paradas, and the
 * search listeners walk those two parallel lists to collapse non-matching cards to zero height.
 * Tapping a stop hands its code to the activity's asyncTask.
 */
package com.ixdeno.carlos.busappsanroque.Fragmentos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeno.carlos.busappsanroque.Auxiliar.Colores;
import com.ixdeno.carlos.busappsanroque.Auxiliar.SquaredView;
import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;
import com.ixdeno.carlos.busappsanroque.R;
import com.ixdeno.carlos.busappsanroque.Tipos.Parada;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Fragmento para mostrar las paradas de un trayecto
 */
public class FragmentoParadas extends Fragment {
    /**
     * Host activity that supplies the toolbar, the route lists and the stop lookup; it is set only
     * through newInstance and dereferenced from onCreate onward.
     */
    MainActivity contexto;
    CardView linea;
    /**
     * Position of the route; indexes trayectos, paradasLineas and coloresID, and is passed to
     * cargarBotones as the index into horarios and mapas.
     */
    public int indiceTrayecto;
    /**
     * Stop cards in the order they were added; entry i displays paradas entry i, because
     * crearParada appends to both lists together.
     */
    ArrayList<LinearLayout> cards = new ArrayList<>();
    ArrayList<Parada> paradas = new ArrayList<>();
    /**
     * Height the search gives back to a visible card; copied from the header's params, so it holds
     * the WRAP_CONTENT constant (-2) rather than a pixel size.
     */
    public int height;

    /**
     * @param contexto Activity donde se encuentra el fragmento
     * @param indiceTrayecto Indice del trayecto actual
     * @param linea CardView de la linea
     * @return Fragmento para mostrar las paradas de una linea
     */
    public static FragmentoParadas newInstance(MainActivity contexto, int indiceTrayecto, CardView linea) {
        // The fields are assigned straight on the new instance rather than through an arguments
        // bundle.
        FragmentoParadas fragment = new FragmentoParadas();
        fragment.contexto = contexto;
        fragment.indiceTrayecto = indiceTrayecto;
        fragment.linea = linea;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on contexto having been set by newInstance; with contexto null this line throws a
        // NullPointerException.
        contexto.titleToolbar.setText("Paradas");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fragmento_paradas, container, false);
        // All content is added to the inflated view before it is returned to the framework.
        cargarParadas(v);
        return v;
    }

    /**
     * Carga todas las marquesinas a partir de una linea y un trayecto
     * @param v View que incluye toda la informacion
     */
    private void cargarParadas(View v) {
        // The stop list lives in a layout nested inside contendorParadas. Making it clickable and
        // focusable in touch mode lets taps that land between cards be consumed by the container
        // and lets it take focus.
        LinearLayout main = (LinearLayout)v.findViewById(R.id.contendorParadas).findViewById(R.id.linear_contendor_paradas);
        main.setClickable(true);
        main.setFocusableInTouchMode(true);
        LayoutInflater mLayoutInflater = LayoutInflater.from(contexto);//Carga los XML de la carpeta RECURSOS/LAYOUT
        cargarCabecera(main,mLayoutInflater);
        cargarBotones(main,indiceTrayecto);
        cargarBuscador(main);
        // Stops are added after the search field so they appear below it, in list order, which is
        // also the order of cards and paradas.
        for (int indice = 0; indice < contexto.paradasLineas.get(indiceTrayecto).size(); indice++) {//Para cada parada del trayecto se crea una tarjeta
            crearParada(main,(contexto.paradasLineas.get(indiceTrayecto).get(indice)));
        }
    }

    private void cargarCabecera(LinearLayout main,LayoutInflater mLayoutInflater){
        // Inflating with a null parent drops the XML root's layout params, which is why explicit
        // ones are set next.
        CardView cabecera = (CardView) mLayoutInflater.inflate(R.layout.card_portada, null, false);
        LinearLayout.LayoutParams portadaparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 45 px margins on the left, top and right and 5 px at the bottom.
        portadaparam.setMargins(45, 45, 45, 5);
        cabecera.setLayoutParams(portadaparam);
        // portadaparam.height is still WRAP_CONTENT here, so height becomes -2; the search later
        // assigns it to cards to restore their natural height.
        height = portadaparam.height;
        TextView titulo = (TextView)cabecera.findViewById(R.id.cardTitulo);
        TextView cardDesc = (TextView)cabecera.findViewById(R.id.cardDesc);
        SquaredView contendorIcono = new SquaredView(contexto);
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.setIntrinsicHeight(50);
        drawable.setIntrinsicWidth(50);
        // Falls back to ronda_auxiliar when coloresID has no entry for this route, e.g. with 4
        // colours and indiceTrayecto 4.
        if(contexto.coloresID.size()>indiceTrayecto)
            drawable.getPaint().setColor(ContextCompat.getColor(contexto,contexto.coloresID.get(indiceTrayecto)));
        else
            drawable.getPaint().setColor(ContextCompat.getColor(contexto,R.color.ronda_auxiliar));
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.gravity= Gravity.CENTER;
        contendorIcono.setBackground(drawable);
        contendorIcono.setTextSize(30);
        contendorIcono.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
        contendorIcono.setText(" "+contexto.trayectos.get(indiceTrayecto).getLinea()+"-"+contexto.trayectos.get(indiceTrayecto).getTrayecto()+" ");
        contendorIcono.setTextColor(Colores.getContrastColor(drawable.getPaint().getColor()));
        contendorIcono.setLayoutParams(parentParams);
        titulo.setText(contexto.trayectos.get(indiceTrayecto).getNombre());
        // The subtitle joins the first and last stop names, so the route's stop list must be
        // non-empty or get(0) throws IndexOutOfBoundsException.
        cardDesc.setText(contexto.paradasLineas.get(indiceTrayecto).get(0).getNombre()+"-"+contexto.paradasLineas.get(indiceTrayecto).get(contexto.paradasLineas.get(indiceTrayecto).size()-1).getNombre());
        RelativeLayout rl = (RelativeLayout)cabecera.findViewById(R.id.relativecardPortada);
        rl.addView(contendorIcono);
        main.addView(cabecera);
    }

    /**
     * Carga el buscador
     * @param main LinearLayout donde se añade el buscador
     */
    private void cargarBuscador(LinearLayout main){
        SearchView buscador = new SearchView(contexto);
        //Configura los margenes del buscador
        LinearLayout.LayoutParams cardParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The final margins are 15 left, 25 top, 15 right and 25 bottom, because the same params
        // object is edited again below.
        cardParam.setMargins(15, 0, 15, 5);
        buscador.setLayoutParams(cardParam);
        //Configura los margenes superior e inferior y el color del buscador
        cardParam.topMargin = 25;
        cardParam.bottomMargin = 25;
        buscador.setLayoutParams(cardParam);
        main.addView(buscador);
        buscador.setQueryHint("Escriba la parada que desee...");//Hint del buscador
        buscador.setBackgroundColor(ContextCompat.getColor(contexto,R.color.grisClarito));
        //Evento para mostrar el SearchView cada vez que se pulsa
        buscador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscador.setIconified(false);
            }
        });
        //Al terminar de escribir oculta las paradas que no coinciden con la busqueda
        buscador.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A stop matches when its name contains the uppercased query or its code, as a
                // decimal string, contains it; e.g. the query "10" matches code 101 but not 215.
                String seleccion = query;
                for (int indice = 0;indice<cards.size();indice++){//Muestra cada Parada que contenga la cadena del buscador y oculta el resto
                    LinearLayout.LayoutParams cardParam = (LinearLayout.LayoutParams)cards.get(indice).getLayoutParams();
                    seleccion = (seleccion.toUpperCase());
                    if (paradas.get(indice).getNombre().contains(seleccion) || String.valueOf(paradas.get(indice).getCodParda()).contains(seleccion)){
                        cardParam.height = height;
                        cardParam.setMargins(15, 0, 15, 5);//Ancho + margenes
                    }else{
                        cardParam.height=0;
                        cardParam.setMargins(15, 0, 15, 0);//Ancho + margenes
                    }
                }
                // Returning false lets the SearchView carry out its own default submit handling.
                return false;
            }
            //Al escribir oculta las paradas que no coinciden con la busqueda
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters the list. Matching cards get height WRAP_CONTENT and a
                // bottom margin of 5; the rest get height 0 and no margin, so they take no space
                // but stay in cards and paradas.
                if (!newText.isEmpty()){
                    String seleccion = newText;
                    for (int indice = 0;indice<paradas.size();indice++){//Muestra cada Parada que contenga la cadena del buscador y oculta el resto
                        LinearLayout.LayoutParams cardParam = (LinearLayout.LayoutParams)cards.get(indice).getLayoutParams();
                        // Because the query is uppercased, its letters match only where the stop
                        // name holds them in uppercase.
                        seleccion = (seleccion.toUpperCase());
                        if (String.valueOf(paradas.get(indice).getCodParda()).contains(seleccion) || paradas.get(indice).getNombre().contains(seleccion)){
                            cardParam.height = height;
                            cardParam.setMargins(15, 0, 15, 5);//Ancho + margenes
                            // setLayoutParams is called so the edited params trigger a new layout
                            // pass.
                            cards.get(indice).setLayoutParams(cardParam);
                        }else{
                            cardParam.height=0;
                            cardParam.setMargins(15, 0, 15, 0);//Ancho + margenes
                            cards.get(indice).setLayoutParams(cardParam);
                        }
                    }
                }else{
                    // An empty query, such as after clearing the field, restores every card to
                    // WRAP_CONTENT height with a zero bottom margin.
                    if (paradas != null)
                        for (int indice = 0;indice<paradas.size();indice++){
                            LinearLayout.LayoutParams cardParam = (LinearLayout.LayoutParams)cards.get(indice).getLayoutParams();
                            cardParam.height = height;
                            cardParam.setMargins(15, 0, 15, 0);//Ancho + margenes
                            cards.get(indice).setLayoutParams(cardParam);
                        }
                }
                return false;
            }
        });
    }

    /**
     * Builds the centred row in this order: map icon, map button, timetable button, timetable
     * icon. posicion indexes horarios and mapas, and all four children share one params object
     * with 5 px side margins.
     */
    public void cargarBotones(LinearLayout main,int posicion){
        LinearLayout botones = new LinearLayout(contexto);
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.gravity=Gravity.CENTER;
        parentParams.setMargins(5, 0, 5, 0);
        botones.setLayoutParams(parentParams);
        ImageView iconoHorarios = new ImageView(contexto);
        ImageView iconoMapa = new ImageView(contexto);
        Button botonHorarios = new Button(contexto);
        Button botonMapa = new Button(contexto);
        iconoHorarios.setImageResource(R.mipmap.schedule);
        iconoMapa.setImageResource(R.mipmap.map);
        botonHorarios.setLayoutParams(parentParams);
        botonMapa.setLayoutParams(parentParams);
        iconoMapa.setLayoutParams(parentParams);
        iconoHorarios.setLayoutParams(parentParams);
        botonHorarios.setText("HORARIOS");
        botonMapa.setText("MAPA LÍNEA");
        botonHorarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When posicion is at or past the end of horarios, e.g. size 3 and posicion 3, a
                // toast is shown; otherwise the stored string is parsed as a URI and opened with
                // ACTION_VIEW.
                if (contexto.horarios.size()<=posicion){
                    contexto.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(contexto,"No ha datos disponibles para esta línea",Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    String url = contexto.horarios.get(posicion);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    // startActivity throws ActivityNotFoundException if no installed app handles
                    // the URI.
                    startActivity(i);
                }
            }
        });
        botonMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // size < posicion+1 is the same bound as the timetable check, and both
                    // branches show the same toast. The catch block offers a dialog whose positive
                    // button opens a link with ACTION_VIEW.
                    if(contexto.mapas.size()<posicion+1){
                        contexto.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(contexto,"No ha datos disponibles para esta línea",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        Toast.makeText(contexto,"No ha datos disponibles para esta línea",Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    contexto.MensajeUI(contexto, "Error: Visor PDF", "Su smartphone no tiene una aplicación para visualizar PDFs, ¿Desea instalarla ahora?", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer&hl=es")));
                        }
                    }, null);
                }
            }
        });
        botones.addView(iconoMapa);
        botones.addView(botonMapa);
        botones.addView(botonHorarios);
        botones.addView(iconoHorarios);
        main.addView(botones);
    }

    /**
     * Crea una parada y la añade al LinearLayout que le entre
     * @param main LinearLayout main
     * @param parada Parada a crear
     */
    public void crearParada(LinearLayout main, final Parada parada){
        // Each card is a vertical layout holding a horizontal row and, below it, a 1 px black
        // separator. The row holds the stop text with weight 1, an empty text view and a grey
        // arrow.
        LinearLayout LLparada = new LinearLayout(contexto);
        LinearLayout.LayoutParams cardParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParam.setMargins(15, 5, 15, 0);//Izquierda Arriba Derecha Abajo
        cardParam.gravity = Gravity.START;
        LLparada.setOrientation(LinearLayout.VERTICAL);
        LLparada.setBackground(ContextCompat.getDrawable(contexto,R.drawable.fondo_parada));
        // The tint is applied on press and removed on release or cancel. Returning false leaves
        // the event unconsumed, so the click listener below still fires.
        LLparada.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(ContextCompat.getColor(contexto,R.color.fondo3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
        LLparada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stop code and the activity's min value, in that order, as the Integer
                // array that the activity's asyncTask takes.
                contexto.asyncTask(new Integer[]{parada.getCodParda(), contexto.min});
            }
        });
        LinearLayout PRINCIPAL = new LinearLayout(contexto);//Linear layout que divide el contenido interno de la parada
        LinearLayout.LayoutParams linearPri = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearPri.setMargins(15, 0, 15, 0);//Izquierda Arriba Derecha Abajo
        linearPri.gravity = Gravity.START;
        PRINCIPAL.setMinimumWidth(104);
        PRINCIPAL.setOrientation(LinearLayout.HORIZONTAL);
        PRINCIPAL.setLayoutParams(linearPri);
        LLparada.addView(PRINCIPAL);
        //INFO PARADA
        LinearLayout INFOPARADA = new LinearLayout(contexto);//Linear layout con el icono y la info
        LinearLayout.LayoutParams paramsINFOPARADA = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 makes the text column take the row's spare width, which pushes the arrow to the
        // right edge.
        paramsINFOPARADA.weight=1;
        paramsINFOPARADA.setMargins(15, 0, 15, 0);
        INFOPARADA.setOrientation(LinearLayout.VERTICAL);
        INFOPARADA.setLayoutParams(paramsINFOPARADA);
        PRINCIPAL.addView(INFOPARADA);

        //FLECHA
        TextView flecha = new TextView(contexto);
        LinearLayout.LayoutParams flechaParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flecha.setLayoutParams(flechaParam);
        PRINCIPAL.addView(flecha);

        //SIGUIENTE ICONO
        ImageView siguiente = new ImageView(contexto);
        siguiente.setImageResource(R.mipmap.right);
        siguiente.setColorFilter(ContextCompat.getColor(contexto,R.color.grisBoton));
        // flechaParam is shared with flecha, so centring it here also centres that view.
        flechaParam.gravity = Gravity.CENTER;
        siguiente.setLayoutParams(flechaParam);
        PRINCIPAL.addView(siguiente);

        //LinearLayout con el titulo y la descripcion
        LinearLayout LateralParada = new LinearLayout(contexto);
        LinearLayout.LayoutParams paramsPRINCIP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LateralParada.setOrientation(LinearLayout.VERTICAL);
        LateralParada.setLayoutParams(paramsPRINCIP);

        //TITULO
        TextView Ntitulo = new TextView(contexto);
        TextView Ndescripcion = new TextView(contexto);
        Ntitulo.setText("PARADA: " + parada.getCodParda());
        Ntitulo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Ntitulo.setTextSize(20);

        //DATOS
        paramsPRINCIP.topMargin = 25;
        Ndescripcion.setLayoutParams(paramsPRINCIP);
        Ndescripcion.setText("Nombre: " +parada.getNombre());

        //Añade titulo y descripcion
        LateralParada.addView(Ntitulo);
        LateralParada.addView(Ndescripcion);
        INFOPARADA.addView(LateralParada);

        //Separacion entre lineas
        TextView separador = new TextView(contexto);
        // A height of 1 px with 20 px above and below draws the divider line between stops.
        LinearLayout.LayoutParams separadorParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
        separadorParam.setMargins(15, 20, 15, 20);
        separador.setBackgroundColor(ContextCompat.getColor(contexto,R.color.negro));
        separador.setLayoutParams(separadorParam);
        LLparada.addView(separador);

        // The card is added without explicit params, so it receives the LinearLayout.LayoutParams
        // that main generates, which the search code casts and edits.
        main.addView(LLparada);
        // Both lists are appended together to keep index i of cards paired with index i of
        // paradas.
        paradas.add(parada);
        cards.add(LLparada);
    }
    //Copia un PDF de los assets y lo abre
    private void CopyReadAssets(String file)
    {
        // On API levels above 23 only layout params are built. Otherwise the asset named by file
        // is copied into the app's files directory and opened in a viewer.
        LinearLayout.LayoutParams lp;
        if (Build.VERSION.SDK_INT > 23){
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }else{
            AssetManager assetManager = contexto.getAssets();
            File outFile = new File(contexto.getFilesDir(), file);
            InputStream in = null;
            OutputStream out = null;
            try
            {
                in = assetManager.open(file);
                if (Build.VERSION.SDK_INT > 23){
                    out = contexto.openFileOutput(outFile.getName(), Context.MODE_PRIVATE);
                }else{
                    out = contexto.openFileOutput(outFile.getName(), Context.MODE_WORLD_READABLE);
                }
                copyFile(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            }
            catch (Exception e)
            {
                // Errors are only logged, and the viewer intent below is started whether or not
                // the copy succeeded.
                Log.e("tag", e.getMessage());
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The URI is the files directory path plus the file name, typed application/pdf so
            // that a PDF viewer is chosen.
            intent.setDataAndType(Uri.parse("file://" + contexto.getFilesDir() + "/" + file), "application/pdf");
            startActivity(intent);
        }
    }
    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        // Copies in 1024-byte chunks and writes only the count read each time; e.g. 2500 bytes go
        // out as 1024, 1024 and 452. Neither stream is closed here, so the caller closes both.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
