// Stand-in for Google Play services' MapView (no renderer/device here).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap mapa = new GoogleMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fondo liso, sin teselas
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    // Sin renderizador: nada que liberar
    public void onDestroy() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Called at once; Google Maps calls back later.
        callback.onMapReady(mapa);
    }
}
