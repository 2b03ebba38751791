// Stand-in for Google Play services' Status (no renderer/device here).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public final class Status {
    private final int codigo;

    public Status(int codigo) {
        this.codigo = codigo;
    }

    public int getStatusCode() {
        return codigo;
    }

    // Sin dialogo de Play services: se abren los ajustes de ubicacion del dispositivo
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
