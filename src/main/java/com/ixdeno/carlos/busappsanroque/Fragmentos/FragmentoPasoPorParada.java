/*
 * Builds a screen that stacks a header card, a search box and one row per bus stop inside a
 * vertical container, all driven by the host activity passed to newInstance. Rows are created
 * hidden for every stop not named "DESCONOCIDA", and the rows whose codes the database lists as
 * favourites are then made visible. Typing in the search box shows the rows whose code or name
 * contains the upper-cased query and hides the rest. Clearing it hides every row again and
 * re-shows the favourites. The lists paradas and cards are filled together, so index i of one
 * matches index i of the other. Tapping a row hands its stop code to the host activity.
 */
package com.ixdeno.carlos.busappsanroque.Fragmentos;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeno.carlos.busappsanroque.Auxiliar.DB.FeedReaderDbHelper;
import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;
import com.ixdeno.carlos.busappsanroque.R;
import com.ixdeno.carlos.busappsanroque.Tipos.Parada;

import java.util.ArrayList;

/**
 * Fragment that lists the bus stops, showing the favourite ones and
 * filtering them with a search box.
 * Use the {@link FragmentoPasoPorParada#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentoPasoPorParada extends Fragment {
    /**
     * Host activity that supplies the stop list, database, header texts and toolbar. Only
     * newInstance sets it, and onCreate already reads it.
     */
    MainActivity contexto;
    /**
     * Stops that got a row, in creation order. Indices found by Parada.indiceParada are taken in
     * this list so they can be used directly on cards.
     */
    ArrayList<Parada> paradas = new ArrayList<>();
    /**
     * Row views, one per entry of paradas at the same index. Hiding a row means setting its height
     * to 0.
     */
    ArrayList<LinearLayout> cards = new ArrayList<>();
    /**
     * Height given back to rows that should be visible. It is copied from the header's params, so
     * it holds LinearLayout.LayoutParams.WRAP_CONTENT (-2) and makes a shown row wrap its content.
     */
    private int height;

    public FragmentoPasoPorParada() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FragmentoPasoPorParada.
     */
    public static FragmentoPasoPorParada newInstance(MainActivity contexto) {
        FragmentoPasoPorParada fragment = new FragmentoPasoPorParada();
        // The host is stored in a field, not in the arguments bundle, so only instances made here
        // have contexto set.
        fragment.contexto = contexto;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title on the host toolbar, which needs contexto, so newInstance must have run
        // first.
        contexto.titleToolbar.setText("Paso por parada");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View vista = inflater.inflate(R.layout.fragment_fragmento_paso_por_parada, container, false);

        // The three loaders below append to this container in order: the header first, the search
        // box second and the stop rows after it.
        LinearLayout contenedor = (LinearLayout) vista.findViewById(R.id.linear_contendor_PasoPorParada);

        // Being clickable and focusable in touch mode lets the container itself take focus when
        // touched.
        contenedor.setClickable(true);
        contenedor.setFocusableInTouchMode(true);

        //Cargar portada
        cargarCabecera(contenedor, inflater);

        //Cargar buscador
        cargarBuscador(contenedor);

        //Cargar paradas personalizadas
        cargarFavoritas(inflater, contenedor);

        return vista;
    }

    /**
     * Inflates the header card, fills its image, title and text from entry 2 of the host's
     * imagenes, titulos and descripciones lists, and appends it. Those lists need at least three
     * items. It also sets height, which the row filters use, so it must run before any row is
     * shown.
     */
    private void cargarCabecera(LinearLayout contenedor, LayoutInflater inflater) {
        // With a null root, the card's size comes from the explicit LayoutParams below rather than
        // from a parent.
        CardView card = (CardView) inflater.inflate(R.layout.card_portada, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(45, 45, 45, 5);
        card.setLayoutParams(params);

        // params.height is still the WRAP_CONTENT constant here, because only the margins were
        // changed.
        height = params.height;

        TextView titulo = (TextView) card.findViewById(R.id.cardTitulo);
        TextView desc = (TextView) card.findViewById(R.id.cardDesc);
        ImageView imagen = new ImageView(contexto);

        imagen.setImageResource(contexto.imagenes.get(2));
        RelativeLayout contenedorImagen = (RelativeLayout) card.findViewById(R.id.relativecardPortada);
        contenedorImagen.addView(imagen);

        titulo.setText(contexto.titulos.get(2));
        desc.setText(contexto.descripciones.get(2));

        contenedor.addView(card);

    }

    private SearchView cargarBuscador(LinearLayout contenedor) {
        final SearchView buscador = new SearchView(contexto);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 0, 15, 5);
        buscador.setLayoutParams(params);

        // The same params object is already set on the view. These lines overwrite its top and
        // bottom margins, giving final margins of 15, 25, 15, 25, and the second setLayoutParams
        // applies the change.
        params.topMargin = 25;
        params.bottomMargin = 25;

        buscador.setLayoutParams(params);
        contenedor.addView(buscador);

        buscador.setQueryHint("Nº o nombre de la parada...");
        buscador.setBackgroundColor(ContextCompat.getColor(contexto, R.color.grisClarito));

        buscador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the search field, so a tap anywhere on the view opens it for typing, not
                // only a tap on the icon.
                buscador.setIconified(false);
            }
        });

        buscador.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // An empty submitted query changes nothing; clearing the field is handled in
                // onQueryTextChange.
                if (!newText.isEmpty()) {
                    String letras = newText.toUpperCase();

                    for (int i = 0; i < paradas.size(); i++) {
                        LinearLayout linear = cards.get(i);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getLayoutParams();

                        // Codes are compared as decimal text, so query "12" matches stops 12, 112
                        // and 120. Names are compared case-sensitively against the upper-cased
                        // query, so a name matches only if it holds the query in upper case.
                        if (String.valueOf(paradas.get(i).getCodParda()).contains(letras) || paradas.get(i).getNombre().contains(letras)) {
                            params.height = height;
                            params.setMargins(15, 0, 15, 5);

                            cards.get(i).setLayoutParams(params);

                        } else {
                            // Height 0 plus a zero bottom margin makes a hidden row take no space.
                            // A matching row gets height back and a bottom margin of 5.
                            params.height = 0;
                            params.setMargins(15, 0, 15, 0);

                            cards.get(i).setLayoutParams(params);
                        }

                    }
                }
                // Returning false leaves the search view's default handling of the event in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filters on each keystroke with the same rule as submit. An empty query instead
                // resets the list to the favourites.
                if (!newText.isEmpty()) {
                    String letras = newText.toUpperCase();

                    for (int i = 0; i < paradas.size(); i++) {
                        LinearLayout linear = cards.get(i);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getLayoutParams();

                        if (String.valueOf(paradas.get(i).getCodParda()).contains(letras) || paradas.get(i).getNombre().contains(letras)) {
                            params.height = height;
                            params.setMargins(15, 0, 15, 5);

                            cards.get(i).setLayoutParams(params);

                        } else {
                            params.height = 0;
                            params.setMargins(15, 0, 15, 0);

                            cards.get(i).setLayoutParams(params);
                        }

                    }
                } else {
                    if (paradas != null) {
                        for (int i = 0; i < paradas.size(); i++) {
                            LinearLayout linear = cards.get(i);

                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getLayoutParams();

                            // Hides every row first, so only the favourites are visible after the
                            // loop below.
                            params.height = 0;
                            params.setMargins(15, 0, 15, 0);

                            cards.get(i).setLayoutParams(params);
                        }

                        ArrayList<Integer> favoritas = FeedReaderDbHelper.obtenerParadasFavoritas(contexto.db);

                        for (int j = 0; j < favoritas.size(); j++) {
                            // Maps a favourite code to its index in paradas, which is also its
                            // index in cards. This lookup is needed because skipping the
                            // DESCONOCIDA stops makes host indices differ from local ones.
                            int pos = Parada.indiceParada(favoritas.get(j), paradas);

                            LinearLayout contenedor = cards.get(pos);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contenedor.getLayoutParams();

                            params.height = height;
                            params.setMargins(15, 0, 15, 5);

                            contenedor.setLayoutParams(params);
                        }
                    }
                }

                return false;
            }
        });

        return buscador;
    }

    /**
     * Creates one hidden row per host stop except those named DESCONOCIDA, then reads the
     * favourite codes from the database and shows their rows. Rows are built only here, so paradas
     * and cards stay empty until onCreateView runs this.
     */
    public void cargarFavoritas(LayoutInflater inflater, LinearLayout contenedor) {

        //Rellenar cards (ocultas)
        for (int i = 0; i < contexto.paradas.size(); i++) {
            if (!contexto.paradas.get(i).getNombre().equals("DESCONOCIDA")) {
                final LinearLayout linea = crearParada(contenedor, contexto.paradas.get(i));
                // The row's params come from the container's addView in crearParada. With a
                // LinearLayout parent these are LinearLayout.LayoutParams, so this cast holds.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linea.getLayoutParams();
                params.height = 0;
                linea.setLayoutParams(params);
            }
        }

        //Leer paradas favoritas de la base de datos
        ArrayList<Integer> favoritas = FeedReaderDbHelper.obtenerParadasFavoritas(contexto.db);

        //Mostrar paradas favoritas
        for (int j = 0; j < favoritas.size(); j++) {
            // Same lookup as in the search reset: the index is taken in the local paradas so it
            // lines up with cards.
            int pos = Parada.indiceParada(favoritas.get(j), paradas);

            LinearLayout contenedorP = cards.get(pos);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contenedorP.getLayoutParams();

            params.height = height;
            params.setMargins(15, 0, 15, 5);

            contenedorP.setLayoutParams(params);
        }
    }

    /**
     * Builds one tappable row for parada, appends it to contendor and records it at the end of
     * paradas and cards, keeping both lists aligned. The row is vertical: a horizontal line
     * holding the text block (weight 1), a spacer and an arrow, then a 1 px separator below.
     */
    public LinearLayout crearParada(LinearLayout contendor, final Parada parada) {
        LinearLayout contenedor = new LinearLayout(contexto);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 5, 15, 0);
        params.gravity = Gravity.START;
        contenedor.setOrientation(LinearLayout.VERTICAL);
        contenedor.setBackground(ContextCompat.getDrawable(contexto, R.drawable.fondo_parada));

        contenedor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tints the background while pressed and clears the tint on release or cancel, so
                // dragging off the row does not leave it tinted.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getBackground().setColorFilter(ContextCompat.getColor(contexto, R.color.fondo3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Returning false does not consume the touch, so the click listener below still
                // fires.
                return false;
            }
        });

        contenedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stop code and the host's min value to the host's asyncTask.
                contexto.asyncTask(new Integer[]{parada.getCodParda(), contexto.min});
            }
        });

        LinearLayout contenedorP = new LinearLayout(contexto);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(15, 0, 15, 0);
        params1.gravity = Gravity.START;
        contenedorP.setMinimumWidth(104);
        contenedorP.setOrientation(LinearLayout.HORIZONTAL);
        contenedorP.setLayoutParams(params1);

        contenedor.addView(contenedorP);

        LinearLayout contenedorI = new LinearLayout(contexto);

        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the text block take the width left over after the spacer and arrow, which
        // pushes the arrow to the right end.
        params1.weight = 1.0f;
        params1.setMargins(15, 0, 15, 0);

        contenedorI.setOrientation(LinearLayout.VERTICAL);
        contenedorI.setLayoutParams(params1);

        contenedorP.addView(contenedorI);

        LinearLayout contenedorD = new LinearLayout(contexto);

        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        contenedorD.setLayoutParams(params1);
        contenedorD.setOrientation(LinearLayout.VERTICAL);

        TextView cod = new TextView(contexto);
        TextView nombre = new TextView(contexto);

        cod.setText("PARADA: " + parada.getCodParda());
        cod.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        cod.setTextSize(20);

        // params1 is also contenedorD's params object, so this 25 top margin applies to both
        // contenedorD and nombre.
        params1.topMargin = 25;
        nombre.setLayoutParams(params1);

        nombre.setText("Nombre: " + parada.getNombre());

        contenedorD.addView(cod);
        contenedorD.addView(nombre);

        TextView vacio = new TextView(contexto);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        vacio.setLayoutParams(params);
        contenedorP.addView(vacio);

        final ImageView flecha = new ImageView(contexto);

        flecha.setImageResource(R.mipmap.right);
        flecha.setColorFilter(ContextCompat.getColor(contexto, R.color.grisBoton));

        // params is shared with vacio, so centre gravity applies to the spacer as well as to the
        // arrow.
        params.gravity = Gravity.CENTER;

        flecha.setLayoutParams(params);

        contenedorP.addView(flecha);

        contenedorI.addView(contenedorD);

        TextView separador = new TextView(contexto);
        // A height of 1 px draws a thin line. The 20 top and bottom margins space it from the text
        // and from the next row.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(15, 20, 15, 20);

        separador.setBackgroundColor(ContextCompat.getColor(contexto, R.color.negro));
        separador.setLayoutParams(params);

        contenedor.addView(separador);

        contendor.addView(contenedor);

        // Adding the stop and its view together, one after the other, keeps the new stop and its
        // row at the same index in paradas and cards.
        paradas.add(parada);
        cards.add(contenedor);

        return contenedor;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
