/*
 * Settings screen with one switch bound to the boolean "botonMinutos" in the "PREFS" preferences.
 * onCreate opens the preferences and sets the toolbar title; onCreateView shows the stored value
 * on the switch and writes each change back at once. The preferences are opened only in onCreate,
 * which the fragment lifecycle runs before onCreateView, so the view can rely on them.
 */
package com.ixdeno.carlos.busappsanroque.Fragmentos;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;
import com.ixdeno.carlos.busappsanroque.R;

/**
 * Ajustes de la app: por ahora solo "botonMinutos" (minutos hasta la llegada u hora de paso).
 */
public class FragmentoAjustes extends Fragment {

    MainActivity contexto;
    MainActivity.EstadosApp estadoPrevio;
    Fragment fragmentoAnterior;
    SharedPreferences settings;

    public FragmentoAjustes() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with the activity and the screen it was opened from; these go into plain
     * fields, so they exist only on the instance created here.
     */
    public static FragmentoAjustes newInstance(MainActivity contexto, MainActivity.EstadosApp estadoPrevio, Fragment fragmentoAnterior) {
        FragmentoAjustes fragment = new FragmentoAjustes();
        fragment.contexto = contexto;
        fragment.estadoPrevio = estadoPrevio;
        fragment.fragmentoAnterior = fragmentoAnterior;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context opens the same "PREFS" file that DialogoPuntuacion writes,
        // whichever activity is current.
        settings = contexto.getApplicationContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // The title changes when the fragment is created, before its view exists.
        contexto.titleToolbar.setText("Ajustes");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_fragmento_ajustes, container, false);

        Switch botonMinutos = (Switch) vista.findViewById(R.id.switchMinutos);
        // Falso por defecto, igual que lo lee FragmentoParada
        botonMinutos.setChecked(settings.getBoolean("botonMinutos", false));
        // The listener is attached after setChecked, so showing the saved state does not trigger a
        // write.
        botonMinutos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton boton, boolean marcado) {
                // Se guarda al momento
                settings.edit().putBoolean("botonMinutos", marcado).apply();
            }
        });

        return vista;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
