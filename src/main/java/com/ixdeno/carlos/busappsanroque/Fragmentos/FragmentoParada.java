/*
 * Shows one bus stop inside a support-library Fragment: a header card with the stop's code and
 * name, a favourite star and three action buttons, then one card per upcoming bus pass, or a
 * notice when no pass list was given. newInstance stores the host MainActivity and the pass data
 * directly on fields. onCreate, onCreateView, cargarParada and cargarCabecera then read the host's
 * shared lists, settings and database through contexto. While the cards are built, sAux collects a
 * plain-text summary that the share button sends. A swipe or a tap on the toolbar refresh button
 * waits 2000 ms, then asks the host to reload this stop through contexto.asyncTask.
 */
package com.ixdeno.carlos.busappsanroque.Fragmentos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeno.carlos.busappsanroque.Auxiliar.Colores;
import com.ixdeno.carlos.busappsanroque.Auxiliar.DB.FeedReaderDbHelper;
import com.ixdeno.carlos.busappsanroque.Auxiliar.SquaredView;
import com.ixdeno.carlos.busappsanroque.Auxiliar.TimeUtilities;
import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;
import com.ixdeno.carlos.busappsanroque.R;
import com.ixdeno.carlos.busappsanroque.Tipos.Parada;
import com.ixdeno.carlos.busappsanroque.Tipos.PasoPorParada;
import com.ixdeno.carlos.busappsanroque.Tipos.Trayecto;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class FragmentoParada extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Declared here but never assigned anywhere in this class.
     */
    private OnFragmentInteractionListener mListener;
    MainActivity contexto;
    public MainActivity.EstadosApp estadoPrevio;
    /**
     * A null list makes cargarParada show the "no buses" notice. An empty, non-null list adds no
     * cards and no notice.
     */
    ArrayList<PasoPorParada> pasosPorParada;
    SwipeRefreshLayout swipeLayout;
    /**
     * Plain-text summary of the stop and its passes, rebuilt by cargarParada and read by the share
     * button when it is tapped.
     */
    String sAux;
    /**
     * Loaded in onCreate and used to swap the two star images when the favourite state changes.
     */
    Animation fabOpen, fabClose;
    SharedPreferences settings;

    /**
     * Code of the stop shown, used to look it up in contexto.paradas, to key the favourites table
     * and to request a reload.
     */
    Integer codParada = 0;

    public FragmentoParada() {
        super();
    }

    /**
     * Fields are set directly, not through fragment arguments. onCreate dereferences contexto at
     * once, so it must not be null. codParada must match a stop in contexto.paradas, because both
     * builders read the result of that lookup.
     */
    public static FragmentoParada newInstance(MainActivity contexto, ArrayList<PasoPorParada> pasoPorparadas, Integer codParada, MainActivity.EstadosApp estadoPrevio) {
        FragmentoParada fragment = new FragmentoParada();
        fragment.pasosPorParada = pasoPorparadas;
        fragment.contexto = contexto;
        fragment.codParada = codParada;
        fragment.estadoPrevio = estadoPrevio;
        return fragment;
    }

    /**
     * Loads the two star animations, opens the private "PREFS" preferences and titles the host
     * toolbar "Parada" before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fabOpen = AnimationUtils.loadAnimation(contexto, R.anim.fab_open_fav);
        fabClose = AnimationUtils.loadAnimation(contexto, R.anim.fab_close_fav);
        settings = contexto.getApplicationContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        contexto.titleToolbar.setText("Parada");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false leaves adding the view to the container to the
        // fragment manager.
        View view = inflater.inflate(R.layout.fragment_fragmento_parada, container, false);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeResfreshLayout);
        swipeLayout.setOnRefreshListener(this);
        // One params object, wrap width by full height, is shared by the host's help and refresh
        // buttons. Both are enabled because this screen installs touch handlers on them below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        contexto.question.setLayoutParams(params);
        contexto.question.setEnabled(true);
        contexto.refresh.setLayoutParams(params);
        contexto.refresh.setEnabled(true);
        // The listener is set on the host's refresh button, so it replaces whatever handler that
        // button had before this fragment was created.
        contexto.refresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN paints a translucent white circle as press feedback. UP and CANCEL put back
                // a transparent one. Only UP fires the action, so a gesture that is cancelled, or
                // that ends outside the button, never triggers it.
                int accion = event.getAction();
                // Turns a release that lands outside the view's bounds into a cancel, for example
                // x = -3 or y greater than the height.
                if (accion == MotionEvent.ACTION_UP && (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()))
                    accion = MotionEvent.ACTION_CANCEL;
                switch (accion) {
                    case MotionEvent.ACTION_DOWN:
                        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
                        shapeDrawable.getPaint().setColor(ContextCompat.getColor(contexto, R.color.blancotrans));
                        v.setBackground(shapeDrawable);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        shapeDrawable = new ShapeDrawable(new OvalShape());
                        shapeDrawable.getPaint().setColor(ContextCompat.getColor(contexto, R.color.transparente));
                        // Shows the swipe spinner at once, then reloads after a 2000 ms delay and
                        // hides it, the same as a swipe in onRefresh.
                        swipeLayout.setRefreshing(true);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                contexto.asyncTask(codParada, contexto.min);
                                swipeLayout.setRefreshing(false);
                            }
                        }, 2000);
                        v.setBackground(shapeDrawable);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL: {
                        shapeDrawable = new ShapeDrawable(new OvalShape());
                        shapeDrawable.getPaint().setColor(ContextCompat.getColor(contexto, R.color.transparente));
                        v.setBackground(shapeDrawable);
                        v.invalidate();
                        break;
                    }
                }
                // Returning false does not consume the event, so the view's own touch handling
                // still receives it.
                return false;
            }
        });
        // Uses the same press feedback and outside-release rule as the refresh button. A release
        // inside the view opens the help screen for the PARADA state.
        contexto.question.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int accion = event.getAction();
                if (accion == MotionEvent.ACTION_UP && (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()))
                    accion = MotionEvent.ACTION_CANCEL;
                switch (accion) {
                    case MotionEvent.ACTION_DOWN:
                        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
                        shapeDrawable.getPaint().setColor(ContextCompat.getColor(contexto, R.color.blancotrans));
                        v.setBackground(shapeDrawable);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        shapeDrawable = new ShapeDrawable(new OvalShape());
                        shapeDrawable.getPaint().setColor(ContextCompat.getColor(contexto, R.color.transparente));
                        contexto.fragmentoAyuda(MainActivity.EstadosApp.PARADA);
                        v.setBackground(shapeDrawable);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL: {
                        shapeDrawable = new ShapeDrawable(new OvalShape());
                        shapeDrawable.getPaint().setColor(ContextCompat.getColor(contexto, R.color.transparente));
                        v.setBackground(shapeDrawable);
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
        // The content is built into the new view before it is returned, so the screen is complete
        // on its first layout.
        cargarParada(view);
        return view;
    }

    /**
     * cargarCabecera runs first, so the header card and the button row sit above the pass cards in
     * the same vertical container. The share text in sAux starts with the stop line, grows by one
     * entry per card and ends with a download note.
     */
    private void cargarParada(View view) {
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.contendorParada).findViewById(R.id.linear_contendor_parada);
        LayoutInflater inflater = LayoutInflater.from(contexto);
        cargarCabecera(layout, inflater);
        final Parada parada = Parada.getParada(codParada, contexto.paradas);
        // For example, stop 12 named Centro starts the text as "\nPARADA 12 - Centro\n".
        sAux = "\n" + "PARADA " + parada.getCodParda() + " - " + parada.getNombre() + "\n";
        LinearLayout.LayoutParams paramsTarjeta;
        if (pasosPorParada != null) {
            if (pasosPorParada.size() > 0) {
                for (int i = 0; i < pasosPorParada.size(); i++) {
                    CardView tarjeta = (CardView) inflater.inflate(R.layout.card_parada, null, false);
                    final LinearLayout contedorTextos = (LinearLayout) tarjeta.findViewById(R.id.linear_textos_parada);
                    paramsTarjeta = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Side margins of 15 and a bottom margin of 5 apply to every card. The first
                    // and last cards are adjusted further below.
                    paramsTarjeta.setMargins(15, 0, 15, 5);
                    tarjeta.setLayoutParams(paramsTarjeta);
                    final TextView titulo = (TextView) tarjeta.findViewById(R.id.cardparadaTitulo);
                    TextView tvMinutos = (TextView) tarjeta.findViewById(R.id.cardParadaDesc);
                    TextView tvBus = (TextView) tarjeta.findViewById(R.id.cardParadaDes2);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) titulo.getLayoutParams();
                    p.setMargins(5, 10, 5, 5);
                    titulo.setLayoutParams(p);
                    tvMinutos.setTypeface(Typeface.DEFAULT_BOLD);
                    tvBus.setTypeface(Typeface.DEFAULT);
                    titulo.setTextSize(15);
                    tvMinutos.setTextSize(20);
                    // The line value is parsed with Integer.valueOf before the lookup. The index
                    // found is used for contexto.trayectos, contexto.paradasLineas and
                    // contexto.coloresID alike, so those three lists must stay in the same order.
                    int indiceTrayecto = Trayecto.indiceTrayecto(Integer.valueOf(pasosPorParada.get(i).getLinea()), pasosPorParada.get(i).getTrayecto(), contexto.trayectos);
                    // The destination in the title is the last stop in paradasLineas for that
                    // route index. For example, a list ending in a stop named X gives "<this stop>
                    // --> X". A route that is not in trayectos (-1) has no destination.
                    titulo.setText(parada.getNombre() + (indiceTrayecto == -1 ? "" : " --> " + contexto.paradasLineas.get(indiceTrayecto).get(contexto.paradasLineas.get(indiceTrayecto).size() - 1).getNombre()));
                    // With the "botonMinutos" preference on, the card shows minutes until arrival.
                    // Otherwise, the default, it shows a clock time.
                    if (contexto.settings.getBoolean("botonMinutos", false)) {
                        tvBus.setText("Bus: " + pasosPorParada.get(i).getBus());
                        // getMinutos must start with two digits. For example, "07:30" gives
                        // Integer.valueOf("07") = 7 and the text "7 min". Shorter or non-numeric
                        // text throws.
                        tvMinutos.setText(Integer.valueOf(pasosPorParada.get(i).getMinutos().substring(0, 2)) + " min");
                    } else {
                        tvBus.setText("Bus: " + pasosPorParada.get(i).getBus() + "  Hora: ");
                        String ahora = TimeUtilities.getLocal_Time("dd/MM/yyyy HH:mm:ss");
                        // Characters 0–1 and 3–4 of getMinutos are parsed separately. For example,
                        // "07:30" passes 7 and 30 to TimeUtilities.getTime with the current local
                        // time, and only the first five characters of its result are shown.
                        String horaPaso = TimeUtilities.getTime(ahora, Integer.valueOf(pasosPorParada.get(i).getMinutos().substring(0, 2)), Integer.valueOf(pasosPorParada.get(i).getMinutos().substring(3, 5)));
                        horaPaso = horaPaso.substring(0, 5);
                        tvMinutos.setText(horaPaso);
                    }
                    // Appends "\n\t<title>\n\t\t<minutes or time>\n", so the shared text matches
                    // what each card displays.
                    sAux += "\n\t" + titulo.getText().toString() + "\n\t\t" + tvMinutos.getText().toString() + "\n";
                    // An empty TextView with zero width and weight 1 takes up all free space,
                    // which pushes the route badge that follows to the end of the row.
                    final LinearLayout.LayoutParams paramsEspaciador = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsEspaciador.weight = 1;
                    final TextView espaciador = new TextView(contexto);
                    espaciador.setLayoutParams(paramsEspaciador);
                    contedorTextos.addView(espaciador);
                    SquaredView squaredView = new SquaredView(contexto);
                    // The badge is added only for an index found in trayectos. Otherwise the card
                    // has just the text and the spacer.
                    if (indiceTrayecto != -1 && indiceTrayecto < contexto.trayectos.size()) {
                        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
                        shapeDrawable.setIntrinsicWidth(50);
                        shapeDrawable.setIntrinsicHeight(50);
                        // The fill colour comes from coloresID at the route's index. The text
                        // colour is then derived from that fill by Colores.getContrastColor so the
                        // label stays readable.
                        shapeDrawable.getPaint().setColor(ContextCompat.getColor(contexto, contexto.coloresID.get(indiceTrayecto)));
                        LinearLayout.LayoutParams paramsCircle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        paramsCircle.gravity = Gravity.END;
                        paramsCircle.setMargins(0, 0, 0, 15);
                        paramsCircle.setMarginEnd(30);
                        squaredView.setBackground(shapeDrawable);
                        squaredView.setTextSize(20);
                        squaredView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        squaredView.setTextColor(Colores.getContrastColor(shapeDrawable.getPaint().getColor()));
                        // The badge reads " <line>-<route> ", padded with one space on each side.
                        squaredView.setText(" " + contexto.trayectos.get(indiceTrayecto).getLinea() + "-" + contexto.trayectos.get(indiceTrayecto).getTrayecto() + " ");
                        squaredView.setLayoutParams(paramsCircle);
                        contedorTextos.addView(squaredView);
                    }
                    // The last card gets a 30 bottom margin and the first a 5 top margin. A single
                    // card is both first and last, so with else-if it gets only the bottom margin.
                    if (i == pasosPorParada.size() - 1) {
                        paramsTarjeta.bottomMargin = 30;
                        tarjeta.setLayoutParams(paramsTarjeta);
                    } else if (i == 0) {
                        paramsTarjeta.topMargin = 5;
                        tarjeta.setLayoutParams(paramsTarjeta);
                    }
                    layout.addView(tarjeta);
                }
            }
        } else {
            // This notice appears only when no pass list was given. The window in minutes comes
            // from contexto.min.
            TextView tvAviso = new TextView(contexto);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 40, 15, 15);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            tvAviso.setTypeface(Typeface.DEFAULT_BOLD);
            tvAviso.setText("No hay autobuses disponibles en " + contexto.min + " minutos");
            tvAviso.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tvAviso.setTextSize(20f);
            layout.addView(tvAviso);
        }
        // Appended in both branches, so the shared text always ends with the download note.
        sAux += "\n Descárgate la aplicación en: \n";
        sAux += "https://play.google.com/store/apps/details?id=com.ixdeno.carlos.busappsansebastian&hl=es\n" + "\n";
    }

    /**
     * Builds two views in the container: a header card with the stop code, name and favourite
     * stars, then a horizontal row of street-view, share and map buttons. The buttons reuse a
     * Parada looked up by codParada, and the stars read and write the host's database.
     */
    private void cargarCabecera(LinearLayout contenedor, LayoutInflater inflater) {
        final LinearLayout fila = new LinearLayout(contexto);
        final RelativeLayout filaEstrellas = new RelativeLayout(contexto);
        LinearLayout.LayoutParams paramsFila = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsFila.setMargins(15, 10, 15, 10);
        fila.setOrientation(LinearLayout.HORIZONTAL);
        fila.setLayoutParams(paramsFila);
        CardView tarjeta = (CardView) inflater.inflate(R.layout.card_portada, null, false);
        LinearLayout contedorParada = (LinearLayout) tarjeta.findViewById(R.id.linearParada);
        TextView texto = (TextView) tarjeta.findViewById(R.id.cardTitulo);
        TextView desc = (TextView) tarjeta.findViewById(R.id.cardDesc);
        final ImageView estrella = new ImageView(contexto);
        final ImageView estrellaFavorita = new ImageView(contexto);
        ImageView botonStreetView = new ImageView(contexto);
        ImageView botonMapa = new ImageView(contexto);
        ImageView botonCompartir = new ImageView(contexto);
        final TextView text = new TextView(contexto);
        LinearLayout contedorParadaHijo = (LinearLayout) tarjeta.findViewById(R.id.linearParadaHijo);
        // The inner stop container has zero width and weight 1, so it takes the card's free width
        // and leaves the star row at its natural size.
        LinearLayout.LayoutParams pAux = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        pAux.weight = 1;
        contedorParadaHijo.setLayoutParams(pAux);
        filaEstrellas.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams paramsTarjeta = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTarjeta.setMargins(15, 45, 15, 10);
        tarjeta.setLayoutParams(paramsTarjeta);
        // estrella and estrellaFavorita share one LayoutParams and sit stacked in a RelativeLayout.
        // Which one is visible shows the favourite state.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(15, 0, 15, 0);
        estrella.setLayoutParams(p);
        estrella.setImageResource(R.mipmap.star);
        estrella.setPadding(10, 5, 5, 0);
        estrellaFavorita.setLayoutParams(p);
        estrellaFavorita.setImageResource(R.mipmap.star_favorito);
        estrellaFavorita.setPadding(10, 5, 5, 0);
        // The starting star is chosen from the favourites stored in contexto.db: the filled star
        // if codParada is among them, the plain star otherwise.
        if (FeedReaderDbHelper.obtenerParadasFavoritas(contexto.db).contains(codParada)) {
            estrella.setVisibility(View.INVISIBLE);
        } else {
            estrellaFavorita.setVisibility(View.INVISIBLE);
        }
        // The three buttons share these params with weight 1, so they split the row's leftover
        // width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        layoutParams.weight = 1;
        botonStreetView.setLayoutParams(layoutParams);
        botonStreetView.setImageResource(R.mipmap.street_);
        botonStreetView.setPadding(40, 10, 10, 10);
        botonMapa.setLayoutParams(layoutParams);
        botonMapa.setImageResource(R.mipmap.google_maps_n3);
        botonMapa.setPadding(10, 20, 10, 10);
        botonCompartir.setLayoutParams(layoutParams);
        botonCompartir.setImageResource(R.mipmap.share);
        botonCompartir.setPadding(10, 20, 10, 10);
        // The lookup is captured in a final variable so that the click listeners below can read
        // its coordinates.
        final Parada parada = Parada.getParada(codParada, contexto.paradas);
        botonStreetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the host's street-view screen at the stop's coordinates, tagged with the
                // PARADA state.
                contexto.fragmentoStreetView(new LatLng(parada.getLatitud(), parada.getLongitud()), MainActivity.EstadosApp.PARADA);
            }

        });
        botonMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the host's map screen centred on the stop, tagged with the PARADA state.
                contexto.fragmentoMapView(MainActivity.EstadosApp.PARADA, new LatLng(parada.getLatitud(), parada.getLongitud()));
            }
        });
        botonCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends sAux as plain text through the system chooser. sAux is read at tap
                    // time, so it holds everything cargarParada appended. Any exception here is
                    // caught and ignored, so a failed share has no visible effect.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "BusApp Sanlúcar");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {

                }


            }
        });
        // Marks the stop as a favourite. The animations swap which star shows, clickability moves to
        // estrellaFavorita so only the visible star responds, and the stop is stored.
        estrella.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                estrella.startAnimation(fabClose);
                estrellaFavorita.startAnimation(fabOpen);
                estrellaFavorita.setClickable(true);
                estrella.setClickable(false);
                FeedReaderDbHelper.insertarParadaFavorita(codParada, contexto.db);
            }
        });
        // Does the reverse: it removes the stop from favourites and makes estrella clickable again.
        estrellaFavorita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                estrellaFavorita.startAnimation(fabClose);
                estrella.startAnimation(fabOpen);
                estrellaFavorita.setClickable(false);
                estrella.setClickable(true);
                FeedReaderDbHelper.eliminarParadaFavorita(codParada, contexto.db);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        params.setMarginStart(20);
        text.setText("Visualizar parada:");
        text.setTextSize(20f);
        text.setLayoutParams(params);
        // Fills the card's title and description fields from the stop looked up above.
        texto.setText("PARADA: " + parada.getCodParda());
        desc.setText(parada.getNombre());
        // estrella is added after estrellaFavorita, so it is drawn on top wherever both overlap.
        filaEstrellas.addView(estrellaFavorita);
        filaEstrellas.addView(estrella);
        contedorParada.addView(filaEstrellas);
        // The buttons are added in the order street view, share, map, which is the order shown on
        // screen.
        fila.addView(botonStreetView);
        fila.addView(botonCompartir);
        fila.addView(botonMapa);
        // The header card is added before the button row, so it appears above the buttons.
        contenedor.addView(tarjeta);
        contenedor.addView(fila);
    }


   /**
    * Called by SwipeRefreshLayout after a swipe, with its spinner already showing. After a 2000 ms
    * delay it reloads the same stop and minute window through the host, then hides the spinner.
    */
   @Override
    public void onRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contexto.asyncTask(codParada, contexto.min);
                swipeLayout.setRefreshing(false);
            }
        }, 2000);
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
