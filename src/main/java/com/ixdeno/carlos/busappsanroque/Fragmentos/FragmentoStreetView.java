package com.ixdeno.carlos.busappsanroque.Fragmentos;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;
import com.ixdeno.carlos.busappsanroque.R;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

/**
 * Fragment that shows the Street View panorama of a position.
 * Use the {@link FragmentoStreetView#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentoStreetView extends Fragment {
    /**
     * Set only through newInstance, and read when the panorama is ready.
     */
    public LatLng latLng;
    public MainActivity.EstadosApp estadoPrevio;
    MainActivity contexto;
    StreetViewPanoramaView streetViewPanoramaView;

    private OnFragmentInteractionListener mListener;

    public FragmentoStreetView() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FragmentoStreetView.
     */
    public static FragmentoStreetView newInstance(MainActivity contexto, LatLng latLng, MainActivity.EstadosApp estadoPrevio) {
        FragmentoStreetView fragment = new FragmentoStreetView();
        fragment.estadoPrevio = estadoPrevio;
        fragment.contexto = contexto;
        fragment.latLng = latLng;

        // Coming from the stop screen, the refresh control is given zero width so it is hidden
        // while Street View is shown. This change is made when the fragment is built, not when it
        // is shown.
        if(estadoPrevio== MainActivity.EstadosApp.PARADA){
            contexto.refresh.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title takes its stop code from the activity's stop fragment, so that fragment must
        // already exist.
        contexto.titleToolbar.setText("PARADA: "+contexto.fragmentoParada.codParada);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View vista = inflater.inflate(R.layout.fragment_fragmento_street_view, container, false);

        streetViewPanoramaView =
                (StreetViewPanoramaView)vista.findViewById(R.id.streetView);

        // The view gets the fragment's saved state here, and is resumed at once as the map view
        // is; it is destroyed with the fragment's view.
        streetViewPanoramaView.onCreate(savedInstanceState);
        streetViewPanoramaView.onResume();
        streetViewPanoramaView.getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback()
        {
            @Override
            public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {

                panorama.setPosition(latLng);

                StreetViewPanoramaCamera.Builder camera = new StreetViewPanoramaCamera.Builder();
                // Bearing 180 turns the camera to face south. The move is animated over 10000 ms,
                // which is 10 seconds.
                camera.bearing(180);

                panorama.animateTo(camera.build(), 10000);
            }
        });

        return vista;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        streetViewPanoramaView.onDestroy();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
