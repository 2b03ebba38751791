/*
 * Asks the user to rate the app. The positive button stores "puntuar" = 0 in the "PREFS"
 * preferences and then opens the store page with an ACTION_VIEW intent, while the negative one
 * only closes the dialog. The activity must come through newInstance, since onCreateDialog builds
 * the dialog on it and the click handler writes the preference through it.
 */
package com.ixdeno.carlos.busappsanroque.Fragmentos;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;

/**
 * Dialogo que pide puntuar la app en la tienda; al aceptar guarda "puntuar" = 0 y no se vuelve a mostrar.
 */
public class DialogoPuntuacion extends DialogFragment {

    MainActivity contexto;

    public DialogoPuntuacion() {
        // Required empty public constructor
    }

    /**
     * Hands over the activity through a plain field, not through the fragment arguments.
     */
    public static DialogoPuntuacion newInstance(MainActivity contexto) {
        DialogoPuntuacion dialogo = new DialogoPuntuacion();
        dialogo.contexto = contexto;
        return dialogo;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        builder.setTitle("PUNTÚA LA APLICACIÓN");
        builder.setMessage("Si te resulta útil la aplicación, ¿nos ayudas puntuándola en Google Play?");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("PUNTUAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No se vuelve a preguntar
                contexto.getApplicationContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().putInt("puntuar", 0).apply();
                // The preference is written before the store page is opened.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixdeno.carlos.busappsansebastian&hl=es"));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("MÁS TARDE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "MÁS TARDE" leaves "puntuar" untouched.
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
