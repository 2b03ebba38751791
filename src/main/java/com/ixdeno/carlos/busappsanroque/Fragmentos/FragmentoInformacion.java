/*
 * Shows the contact screen. When created, it sets the toolbar title; when its view is built, it
 * fills the phone, email, title and body texts from string resources and wires three social-media
 * image buttons. Each button gets a listener from touchList that tints its background while
 * pressed and, on release, opens that button's URL with an ACTION_VIEW intent. onCreate already
 * reads contexto, so the fragment must be built through newInstance.
 */
package com.ixdeno.carlos.busappsanroque.Fragmentos;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;
import com.ixdeno.carlos.busappsanroque.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentoInformacion#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentoInformacion extends Fragment {

    /**
     * Host activity, used for the toolbar title, colours and string resources.
     */
    MainActivity contexto;



    ImageButton bFacebook, bInstagram, bTwitter,bYoutube;

    public FragmentoInformacion() {
        // Required empty public constructor
    }

    /**
     * contexto is set directly instead of through arguments; MainActivity lets the system rebuild
     * none of its fragments.
     */
    public static FragmentoInformacion newInstance(MainActivity contexto) {
        FragmentoInformacion fragment = new FragmentoInformacion();
        fragment.contexto = contexto;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set in onCreate, before any view of this fragment exists.
        contexto.titleToolbar.setText("Información");


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_fragmento_informacion, container, false);

        TextView telefono = (TextView)vista.findViewById(R.id.telefono);
        TextView email = (TextView)vista.findViewById(R.id.email);
        TextView título = (TextView)vista.findViewById(R.id.infotitulo);
        TextView info = (TextView)vista.findViewById(R.id.info);

        bFacebook = (ImageButton)vista.findViewById(R.id.facebook);
        bYoutube = (ImageButton)vista.findViewById(R.id.youtube);
        bTwitter = (ImageButton)vista.findViewById(R.id.twitter);

        // PorterDuff CLEAR discards the drawn pixels whatever the colour, so the button
        // backgrounds are invisible until pressed.
        bFacebook.getBackground().setColorFilter(ContextCompat.getColor(contexto, R.color.blanco), PorterDuff.Mode.CLEAR);
        bYoutube.getBackground().setColorFilter(ContextCompat.getColor(contexto, R.color.blanco), PorterDuff.Mode.CLEAR);
        bTwitter.getBackground().setColorFilter(ContextCompat.getColor(contexto, R.color.blanco), PorterDuff.Mode.CLEAR);
        // Each button gets its own listener, bound to the URL read from its string resource.
        bFacebook.setOnTouchListener(touchList(getString(R.string.url_facebook)));
        bYoutube.setOnTouchListener(touchList(getString(R.string.url_youtube)));
        bTwitter.setOnTouchListener(touchList(getString(R.string.url_twitter)));

        telefono.setText(contexto.getString(R.string.sansebastian_telefono));
        email.setText(contexto.getString(R.string.sansebastian_email));

        título.setText(contexto.getString(R.string.sansebastian_tituloInfo));
        info.setText(contexto.getString(R.string.sansebastian_Info));

        return vista;
    }

    /**
     * Builds a touch listener that highlights the touched view while the finger is down and
     * launches url when it is lifted.
     */
    public View.OnTouchListener touchList(final String url){

        return new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int accion = motionEvent.getAction();


                switch (accion) {
                    case MotionEvent.ACTION_DOWN:
                        // SRC_ATOP tints the background with redesociales only where the
                        // background itself is opaque.
                        view.getBackground().setColorFilter(ContextCompat.getColor(contexto, R.color.redesociales), PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();

                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    // No bounds test is made here, so any ACTION_UP of the gesture restores the
                    // invisible background and opens the link.
                    case MotionEvent.ACTION_UP:
                        view.getBackground().setColorFilter(ContextCompat.getColor(contexto, R.color.blanco), PorterDuff.Mode.CLEAR);
                        view.invalidate();

                        Intent intenturl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // startActivity throws ActivityNotFoundException if no installed app
                        // handles the URL.
                        startActivity(intenturl);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel removes the filter entirely instead of reapplying CLEAR, so after
                        // a cancelled press the background is drawn unfiltered.
                        view.getBackground().clearColorFilter();
                        view.invalidate();

                        break;
                }
                // Returning false leaves the button's default touch handling in place.
                return false;
            }
        };
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
