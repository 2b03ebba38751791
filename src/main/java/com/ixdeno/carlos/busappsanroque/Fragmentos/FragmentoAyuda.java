/*
 * Shows a help screen whose content depends on the screen the user came from, held in
 * estadoPrevio: the stop screen gets two captioned screenshots and the map screen gets four. While
 * the help is visible, the host activity's toolbar is hidden. A round back button's touch listener
 * swaps the matching fragment held by MainActivity back into the main container, records that
 * state in the activity's estadosApp and shows the toolbar again. onCreateView uses contexto
 * directly, so the fragment must come from newInstance and not from the bare constructor. If
 * estadoPrevio is neither PARADA nor MAP_VIEW, the container stays empty and the back button only
 * restores the toolbar.
 */
package com.ixdeno.carlos.busappsanroque.Fragmentos;

import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;
import com.ixdeno.carlos.busappsanroque.R;

public class FragmentoAyuda extends Fragment{

    /**
     * Host activity: it supplies the toolbar, the fragment manager, the fragments to return to and
     * the estadosApp field, and it is the Context used for colours and for building views.
     */
    MainActivity contexto;
    /**
     * The screen the user came from; it selects both the help content built in onCreateView and
     * the fragment the back button returns to.
     */
    public MainActivity.EstadosApp estadoPrevio;


    OnFragmentInteractionListener listener;

    /**
     * Leaves contexto and estadoPrevio unset; newInstance fills them.
     */
    public FragmentoAyuda() {

    }

    /**
     * Fields are set directly rather than through arguments; MainActivity lets the system recreate
     * none of its fragments, so this factory is the only way in.
     */
    public static FragmentoAyuda newInstance(MainActivity context, MainActivity.EstadosApp estadoPrevio) {
        FragmentoAyuda fragment = new FragmentoAyuda();
        fragment.contexto = context;
        fragment.estadoPrevio = estadoPrevio;
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View vista =  inflater.inflate(R.layout.fragment_fragmento_ayuda, container, false);

        final ScrollView scrollPrincipal = (ScrollView) vista.findViewById(R.id.contendorAyudaPrincipal);
        // The toolbar is hidden while help is shown; the back button's ACTION_UP, or Back, makes it
        // visible again, so leaving by any other route keeps it hidden.
        contexto.toolbar.setVisibility(View.GONE);
        final LinearLayout contendor = (LinearLayout) vista.findViewById(R.id.contenedorAyuda);
        final ImageButton botonAtras = (ImageButton) vista.findViewById(R.id.imageButAyuda);


        scrollPrincipal.setBackground(ContextCompat.getDrawable(contexto, R.drawable.degradado));
        // At rest the back button is an oval in the transparente colour; on press it is swapped
        // for a blancotrans oval, and on release or cancel it goes back to transparente.
        ShapeDrawable circulo = new ShapeDrawable(new OvalShape());
        circulo.getPaint().setColor(ContextCompat.getColor(contexto, R.color.transparente));
        botonAtras.setBackground(circulo);
        // Navigation runs on ACTION_UP inside a touch listener rather than on a click listener; a
        // finger lifted outside the button counts as a cancelled gesture.
        botonAtras.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int accion = motionEvent.getAction();
                // Example: on a 96-pixel-wide button, lifting at x = 100 gives 100 > 96, so the
                // release is handled as ACTION_CANCEL and does not navigate; x = 96 still counts
                // as inside, since the test uses a strict greater-than.
                if (accion == MotionEvent.ACTION_UP && (motionEvent.getX() < 0 || motionEvent.getY() < 0 || motionEvent.getX() > view.getWidth() || motionEvent.getY() > view.getHeight()))
                    accion = MotionEvent.ACTION_CANCEL;
                switch (accion) {

                    // Returning false lets the button's own touch handling run as well; that
                    // handling takes the down event, so the later events of the gesture still
                    // reach this listener.
                    case MotionEvent.ACTION_DOWN:
                        ShapeDrawable circulo = new ShapeDrawable(new OvalShape());
                        circulo.getPaint().setColor(ContextCompat.getColor(contexto, R.color.blancotrans));
                        view.setBackground(circulo);
                        view.invalidate();
                        return false;

                    // Movement changes nothing; the highlight stays until the gesture ends in up
                    // or cancel.
                    case MotionEvent.ACTION_MOVE:

                        break;

                    case MotionEvent.ACTION_UP:
                        ShapeDrawable circulo2 = new ShapeDrawable(new OvalShape());
                        circulo2.getPaint().setColor(ContextCompat.getColor(contexto, R.color.transparente));
                        // Replaces the main container with the activity's stop fragment, tagged
                        // and pushed on the back stack as "BusAppParada", sliding in from the
                        // left. commitAllowingStateLoss lets the commit run even after the
                        // activity has saved its state, at the risk of the transaction being lost
                        // on restore.
                        if (estadoPrevio == MainActivity.EstadosApp.PARADA) {
                            FragmentTransaction fragmentTransaction = contexto.getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                            fragmentTransaction.replace(R.id.contenedorPrincipal, contexto.fragmentoParada, "BusAppParada");
                            fragmentTransaction.addToBackStack("BusAppParada");
                            fragmentTransaction.commitAllowingStateLoss();
                            // estadosApp is kept in step with the fragment just shown, so the
                            // activity knows the current screen.
                            contexto.estadosApp = MainActivity.EstadosApp.PARADA;
                        } else if (estadoPrevio == MainActivity.EstadosApp.MAP_VIEW) {
                            FragmentTransaction fragmentTransaction = contexto.getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                            fragmentTransaction.replace(R.id.contenedorPrincipal, contexto.fragmentoMapView, "BusAppMapView");
                            fragmentTransaction.addToBackStack("BusAppMapView");
                            fragmentTransaction.commitAllowingStateLoss();
                            contexto.estadosApp = MainActivity.EstadosApp.MAP_VIEW;
                        }
                        // Runs after either branch and also when estadoPrevio matches neither, so
                        // the toolbar always comes back on a release inside the button.
                        contexto.toolbar.setVisibility(View.VISIBLE);
                        view.setBackground(circulo2);
                        view.invalidate();
                        break;
                    // Reached both for a system cancel and for a release outside the button; it
                    // only removes the highlight.
                    case MotionEvent.ACTION_CANCEL:
                        ShapeDrawable circulo3 = new ShapeDrawable(new OvalShape());
                        circulo3.getPaint().setColor(ContextCompat.getColor(contexto, R.color.transparente));
                        view.setBackground(circulo3);
                        view.invalidate();
                        break;
                }
                return false;
            }
        });


        // The container is freshly inflated on each call to onCreateView, so rebuilding the view
        // does not add the help entries twice.
        if(estadoPrevio == MainActivity.EstadosApp.PARADA){

           ayudaParada(contendor);

        }else if(estadoPrevio == MainActivity.EstadosApp.MAP_VIEW){

            ayudaMaps(contendor);
        }

        return vista;
    }


    /**
     * Appends caption, screenshot, caption, screenshot to contendor; the order of the addView
     * calls is the display order. Both captions share one LayoutParams object and both images
     * share another, so editing one params object changes both views.
     */
    public void ayudaParada(LinearLayout contendor){

        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and the 800 image height are raw pixels, not density-independent units.
        paramsText.setMargins(15,30,15,30);
        paramsText.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams paramsImagen = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 800);
        paramsImagen.setMargins(15,30,15,30);
        paramsImagen.gravity = Gravity.CENTER;

        TextView explicacionEstrella = new TextView(contexto);
        TextView explicacionAñadir = new TextView(contexto);

        explicacionEstrella.setText("El icono de estrella muestra si la parada está en favoritos.");
        explicacionAñadir.setText("Al pulsarla se añadirá/eliminará automáticamente a nuestra lista de paradas en 'PASO POR PARADA'");

        explicacionEstrella.setTextSize(20);
        explicacionEstrella.setTypeface(Typeface.DEFAULT_BOLD);
        explicacionEstrella.setGravity(Gravity.CENTER);
        explicacionEstrella.setTextColor(ContextCompat.getColor(contexto, R.color.blanco));

        explicacionAñadir.setTextSize(20);
        explicacionAñadir.setTypeface(Typeface.DEFAULT_BOLD);
        explicacionAñadir.setGravity(Gravity.CENTER);
        explicacionAñadir.setTextColor(ContextCompat.getColor(contexto, R.color.blanco));

        explicacionEstrella.setLayoutParams(paramsText);
        explicacionAñadir.setLayoutParams(paramsText);

        ImageView estrella = new ImageView(contexto);
        ImageView boton = new ImageView(contexto);

        estrella.setImageResource(R.mipmap.ayuda_parada1);
        boton.setImageResource(R.mipmap.ayuda_parada2);

        estrella.setLayoutParams(paramsImagen);
        boton.setLayoutParams(paramsImagen);

        contendor.addView(explicacionEstrella);
        contendor.addView(estrella);
        contendor.addView(explicacionAñadir);
        contendor.addView(boton);

    }

    /**
     * Builds the map help as four caption and screenshot pairs, each screenshot 1200 pixels high
     * with 15-pixel margins on every side.
     */
    public void ayudaMaps(LinearLayout contendor){

        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsText.setMargins(15,15,15,15);
        paramsText.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams paramsImagen = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 1200);
        paramsImagen.setMargins(15,15,15,15);
        paramsImagen.gravity = Gravity.CENTER;

        TextView explicacionBoton = new TextView(contexto);
        TextView explicacionRadio = new TextView(contexto);
        TextView explicacionCambiarPunto = new TextView(contexto);
        TextView explicacionEliminarPunto = new TextView(contexto);

        explicacionBoton.setText("Al introducir los metros y pulsar en 'BUSCAR' nos mostrará todas las paradas que estén dentro del área." +
                " El centro de esta es su ubicación. También podemos pulsar en una zona del mapa y nos aparecerá un icono azul.");
        explicacionRadio.setText("Al volver a introducir los datos cargará las paradas alrededor de ese punto.");
        explicacionCambiarPunto.setText("Podemos ir moviendo el punto auxiliar pulsando en otra zona del mapa.");
        explicacionEliminarPunto.setText("Para eliminar este marcador azul púlselo y después la ventana que emerge a su vez");

        explicacionBoton.setTextSize(20);
        explicacionBoton.setTypeface(Typeface.DEFAULT_BOLD);
        explicacionBoton.setGravity(Gravity.CENTER);
        explicacionBoton.setTextColor(ContextCompat.getColor(contexto, R.color.blanco));

        explicacionRadio.setTextSize(20);
        explicacionRadio.setTypeface(Typeface.DEFAULT_BOLD);
        explicacionRadio.setGravity(Gravity.CENTER);
        explicacionRadio.setTextColor(ContextCompat.getColor(contexto, R.color.blanco));

        explicacionCambiarPunto.setTextSize(20);
        explicacionCambiarPunto.setTypeface(Typeface.DEFAULT_BOLD);
        explicacionCambiarPunto.setGravity(Gravity.CENTER);
        explicacionCambiarPunto.setTextColor(ContextCompat.getColor(contexto, R.color.blanco));

        explicacionEliminarPunto.setTextSize(20);
        explicacionEliminarPunto.setTypeface(Typeface.DEFAULT_BOLD);
        explicacionEliminarPunto.setGravity(Gravity.CENTER);
        explicacionEliminarPunto.setTextColor(ContextCompat.getColor(contexto, R.color.blanco));

        explicacionBoton.setLayoutParams(paramsText);
        explicacionRadio.setLayoutParams(paramsText);

        ImageView boton = new ImageView(contexto);
        ImageView radio = new ImageView(contexto);
        ImageView puntoCambiado = new ImageView(contexto);
        ImageView puntoEliminado = new ImageView(contexto);

        boton.setImageResource(R.mipmap.ayuda_maps1_antequera);
        radio.setImageResource(R.mipmap.ayuda_maps2_antequera);
        puntoCambiado.setImageResource(R.mipmap.ayuda_maps3_antequera);
        puntoEliminado.setImageResource(R.mipmap.ayuda_maps4_antequera);

        boton.setLayoutParams(paramsImagen);
        radio.setLayoutParams(paramsImagen);
        puntoCambiado.setLayoutParams(paramsImagen);
        puntoEliminado.setLayoutParams(paramsImagen);

        // Each caption is added directly before the screenshot it describes.
        contendor.addView(explicacionBoton);
        contendor.addView(boton);

        contendor.addView(explicacionRadio);
        contendor.addView(radio);

        contendor.addView(explicacionCambiarPunto);
        contendor.addView(puntoCambiado);

        contendor.addView(explicacionEliminarPunto);
        contendor.addView(puntoEliminado);


    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
