/*
 * Builds the app's home menu as a fragment that hides three images in the host activity, shows a
 * logo and fills a vertical container with one card per entry of the host's image list. Each card
 * takes its title and description from the host's parallel lists. Clicking cards 0, 2 and 3 calls
 * a navigation method on the host. Card 1 first checks fine-location permission and opens the map
 * either right away or, after a request, from onRequestPermissionsResult once the permission is
 * granted. The host must be supplied through newInstance before onCreate, because every lifecycle
 * method here reads it.
 */
package com.ixdeno.carlos.busappsanroque.Fragmentos;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;
import com.ixdeno.carlos.busappsanroque.R;

public class FragmentoMenu extends Fragment implements LocationListener {


    private OnFragmentInteractionListener mListener;
    LocationManager locationManager;
    String provider;
    /**
     * Host activity that supplies the card data and the navigation methods; only newInstance sets
     * it, so the empty constructor leaves it null.
     */
    MainActivity contexto;

    // Indica que es una tarea de ubicación
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Stores the host reference directly in the field rather than in an arguments Bundle.
     */
    public static FragmentoMenu newInstance(MainActivity contexto)
    {
        FragmentoMenu fragment = new FragmentoMenu();
        fragment.contexto = contexto;
        return fragment;
    }


    public FragmentoMenu() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host's system service is used because the fragment reads contexto rather than its
        // own attached context.
        locationManager = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // An empty Criteria with enabledOnly set to false lets the manager return its best
        // provider even when that provider is switched off.
        provider = locationManager.getBestProvider(criteria, false);
        // Asks the host to refresh its title whenever this menu is created.
        contexto.actualizarTituloApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Recibir y preparar layout
        View vista = inflater.inflate(R.layout.fragment_fragmento_menu, container, false);

        // ocultando otras imegenes
        contexto.findViewById(android.R.id.content).getRootView().findViewById(R.id.ubedaImg).setVisibility(View.INVISIBLE);
        // These images belong to the activity's root view, not to this layout, and INVISIBLE keeps
        // the space they occupy.
        contexto.findViewById(android.R.id.content).getRootView().findViewById(R.id.ixdenoImg).setVisibility(View.INVISIBLE);
        contexto.findViewById(android.R.id.content).getRootView().findViewById(R.id.pacopepeimg).setVisibility(View.INVISIBLE);



        final ImageView img = (ImageView) vista.findViewById(R.id.imageView);
        final ImageView img2 = (ImageView) vista.findViewById(R.id.imageView2);


        // Sizes are raw pixels: full width, 200 high, with 20 above and below.
        LinearLayout.LayoutParams IMGParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
        IMGParams.topMargin = 20;
        IMGParams.bottomMargin = 20;
        img.setImageResource(R.mipmap.logoss);
        img.setLayoutParams(IMGParams);
        // GONE removes the second image from layout entirely, so only the logo shows.
        img2.setVisibility(View.GONE);

        // Cards are added after the header is configured, into the container inside the inflated
        // view.
        cargarMenu(vista);

        return vista;
    }

    private void cargarMenu(final View vista)
    {
        // INSERTANDO LAS CARD VIEW
        LinearLayout contenedorCards =
                (LinearLayout) vista.findViewById(R.id.contendeor).findViewById(R.id.linear_contendor);

        LayoutInflater inflador = LayoutInflater.from(contexto);

        // The loop count comes from imagenes, so titulos and descripciones must hold at least as
        // many entries, or get(i) throws.
        for (int i = 0; i < contexto.imagenes.size(); i++)
        {

            // inflando la card view desde su componente
            final CardView elementoCard =
                    (CardView) inflador.inflate(R.layout.card_portada, null, false);


            // definiendo el layout
            final LinearLayout.LayoutParams parametros =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // definiendo margen especial para el primer card view
            if (i == 0) parametros.setMargins(15, 20, 15, 5);
            else parametros.setMargins(15, 0, 15, 5);

            // Margins are pixels; card 0 gets a top margin of 20 and the rest get 0, so only the
            // first card is spaced from the top.
            elementoCard.setLayoutParams(parametros);

            TextView titulo = (TextView) elementoCard.findViewById(R.id.cardTitulo);
            TextView descripcion = (TextView) elementoCard.findViewById(R.id.cardDesc);

            titulo.setText(contexto.titulos.get(i));
            descripcion.setText(contexto.descripciones.get(i));

            RelativeLayout layPortada = (RelativeLayout) elementoCard.findViewById(R.id.relativecardPortada);

            // The cover image is created in code and placed in the card's RelativeLayout, which
            // supplies no layout rules for it.
            ImageView imagenCard = new ImageView(contexto);
            imagenCard.setImageResource(contexto.imagenes.get(i));
            layPortada.addView(imagenCard);

             // Seleccionando al item
            if (i == 0)
            {
                // Index mapping: 0 opens lines, 1 goes to the map through the permission check, 2
                // opens stop passages and 3 opens information; any card past index 3 gets no click
                // listener.
                elementoCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contexto.fragmentoLineas();
                    }
                });
            }else if(i == 2)
            {
                elementoCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contexto.fragmentoPasoPorParada();
                    }
                });
            }else if(i == 1)
            {
                elementoCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The boolean result is ignored here, because the method itself opens the
                        // map when permission already exists.
                        checkLocationPermission();

                    }
                });

            }
            else if(i == 3)
            {
                // parametros is the same object already passed to setLayoutParams, so raising its
                // bottom margin to 30 still reaches the last card before it is added.
                parametros.bottomMargin = 30;
                elementoCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contexto.fragmentoInformacion();
                    }
                });
            }

            contenedorCards.addView(elementoCard);

        }
    }
    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(Uri uri);
    }

    /**
     * The location callbacks do nothing; this class never registers itself for updates.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    // ----Asegurandose de tener permisos

    public boolean checkLocationPermission()
    {

        // When permission is missing, a request is started and the method returns false; otherwise
        // it navigates immediately.
        if (ContextCompat.checkSelfPermission(contexto,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED )
        {

            // Creando un dialogo explicando porque pedimos el permiso.
            if (ActivityCompat.shouldShowRequestPermissionRationale(contexto,
                    Manifest.permission.ACCESS_FINE_LOCATION))
            {
                // Asincrono
                new AlertDialog.Builder(contexto)
                        .setTitle("¿Otorga permision de ubicación?")
                        .setMessage("Esto no consumirá datos de ubicación")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Calling the Fragment's own requestPermissions routes the answer
                                // to this fragment's onRequestPermissionsResult with code 99.
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);

                            }
                        })
                        .create()
                        .show();
            }
            else
                {
                    // Pedir el permiso directamente, sin explicacion
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                }

            // False means nothing opened yet; the map opens later only if the user grants the
            // request.
            return false;
        }

        // El permiso salió bien, entonces ir al fragmento de mapa
        contexto.fragmentoMapView();
        // True after navigation has already been requested from the host.
        return true;


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // An empty grantResults array means the request was interrupted; a denial also
                // falls through, leaving the user on the menu.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Re-checks the permission with the system before opening the map.
                    if (ContextCompat.checkSelfPermission(contexto,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED)
                    {
                        contexto.fragmentoMapView();
                    }
                }

                // Results for any other request code are ignored.
                return;

        }

    }
}
