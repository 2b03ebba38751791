/*
 * Lists bus lines as cards. On creation it sets the toolbar title, then cargarLineas walks the
 * activity's trayectos. For each entry whose line number lies between 1 and 99, it inflates a card
 * holding the name, a first-to-last stop description and a coloured round label, and appends the
 * card to the list. Tapping a card calls contexto.fragmentoParadas with that entry's index and the
 * card. The colour and the stops are looked up in coloresID and paradasLineas by the same index,
 * so those lists are read in step with trayectos.
 */
package com.ixdeno.carlos.busappsanroque.Fragmentos;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeno.carlos.busappsanroque.Auxiliar.Colores;
import com.ixdeno.carlos.busappsanroque.Auxiliar.SquaredView;
import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;
import com.ixdeno.carlos.busappsanroque.R;
import com.ixdeno.carlos.busappsanroque.Tipos.Parada;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentoLineas#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentoLineas extends Fragment {

    /**
     * Host activity; it provides trayectos, coloresID, paradasLineas, the toolbar title and the
     * handler for card taps.
     */
    MainActivity contexto;
    MainActivity.EstadosApp estadoPrevio;
    ArrayList<Parada> paradasLinea = new ArrayList<>();

    private OnFragmentInteractionListener mListener;

    /**
     * Fields are set directly without arguments; MainActivity lets the system recreate none of its
     * fragments.
     */
    public static FragmentoLineas newInstance(MainActivity context, MainActivity.EstadosApp estadoAnterior){
        FragmentoLineas fragment = new FragmentoLineas();
        fragment.contexto = context;
        fragment.estadoPrevio = estadoAnterior;
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title in onCreate, before the view is built.
        contexto.titleToolbar.setText("Líneas");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_fragmento_lineas, container, false);
        cargarLineas(vista);

        return vista;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void cargarLineas(View vista){

        // Looks up the inner linear layout inside the contendorLineas view; the cards are added
        // there.
        final LinearLayout contendorLineas = (LinearLayout) vista.findViewById(R.id.contendorLineas).findViewById(R.id.linear_contendor_lineas);

        LayoutInflater inflater = LayoutInflater.from(contexto);
        // i always indexes the full trayectos list, even for skipped entries, so colours, stops
        // and the tapped index keep their original positions.
        for(int i=0;i<contexto.trayectos.size(); i++) {
            // Solo se muestran los trayectos con número de línea entre 1 y 99
            if(contexto.trayectos.get(i).getLinea() >= 1 && contexto.trayectos.get(i).getLinea() <=99) {

                //Cada línea tendrá una cardview con sus datos correspondientes.
                final CardView cardTrayecto = (CardView) inflater.inflate(R.layout.card_portada, null, false);
                LinearLayout.LayoutParams paramsCard = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are pixels: 45 on each side and 5 below, with the first and last cards
                // adjusted further down.
                paramsCard.setMargins(45, 0, 45, 5);
                cardTrayecto.setLayoutParams(paramsCard);

                TextView titulo = (TextView) cardTrayecto.findViewById(R.id.cardTitulo);
                final TextView descripc = (TextView) cardTrayecto.findViewById(R.id.cardDesc);
                final SquaredView lineaColor = new SquaredView(contexto);
                ShapeDrawable circulo = new ShapeDrawable(new OvalShape());
                // The label's circle asks for 50 by 50 pixels as its intrinsic size.
                circulo.setIntrinsicWidth(50);
                circulo.setIntrinsicHeight(50);
                // Falls back to ronda_auxiliar when there is no colour at this index; for example,
                // with 3 colours, i = 3 gets the fallback.
                if (contexto.coloresID.size() > i)
                    circulo.getPaint().setColor(ContextCompat.getColor(contexto, contexto.coloresID.get(i)));
                else
                    circulo.getPaint().setColor(ContextCompat.getColor(contexto, R.color.ronda_auxiliar));
                LinearLayout.LayoutParams paramsLinea = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsLinea.gravity = Gravity.CENTER;
                lineaColor.setBackground(circulo);
                lineaColor.setTextSize(30);
                lineaColor.setGravity(Gravity.CENTER);
                lineaColor.setText(" " + contexto.trayectos.get(i).getLinea() + "-" + contexto.trayectos.get(i).getTrayecto() + " ");
                // The text colour is chosen by Colores.getContrastColor from the circle's final
                // fill, including the fallback.
                lineaColor.setTextColor(Colores.getContrastColor(circulo.getPaint().getColor()));
                lineaColor.setLayoutParams(paramsLinea);

                titulo.setText(contexto.trayectos.get(i).getNombre());
                try {
                    // Any exception, such as an index with no stops list or an empty list where
                    // get(0) fails, is swallowed and leaves the description as the card layout
                    // sets it.
                    descripc.setText(contexto.paradasLineas.get(i).get(0).getNombre() + "-" + contexto.paradasLineas.get(i).get(contexto.paradasLineas.get(i).size() - 1).getNombre());
                } catch (Exception error) {
                }

                //Al pulsar la tarjeta se abre el fragmento de paradas de la línea
                final int n = i;
                cardTrayecto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contexto.fragmentoParadas(n, cardTrayecto);
                    }
                });

                // The last index gets a 30-pixel bottom margin and the first a 25-pixel top
                // margin. Because of else-if, a list of one gets only the bottom margin, and if
                // the last trayecto falls outside 1 to 99, no card gets the larger bottom margin.
                // These edits still apply because paramsCard is the same object already set on the
                // card.
                if (i == contexto.trayectos.size() - 1) {
                    paramsCard.bottomMargin = 30;
                }else if(i == 0){
                    paramsCard.topMargin = 25;
                }

                // The coloured label is placed inside the card's RelativeLayout, next to the
                // card's title and description views.
                RelativeLayout relCard = (RelativeLayout) cardTrayecto.findViewById(R.id.relativecardPortada);
                relCard.addView(lineaColor);

                contendorLineas.addView(cardTrayecto);

            }
        }

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
