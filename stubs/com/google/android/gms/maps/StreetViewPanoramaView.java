// Stand-in for Google Play services' StreetViewPanoramaView (no renderer/device here).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StreetViewPanoramaView extends FrameLayout {
    private final StreetViewPanorama panorama = new StreetViewPanorama();

    public StreetViewPanoramaView(Context context) {
        this(context, null);
    }

    public StreetViewPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fondo liso, sin imagenes
        setBackgroundColor(Color.rgb(0xC8, 0xD4, 0xDC));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    // Sin imagenes: nada que liberar
    public void onDestroy() {
    }

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        // Hands over the panorama before returning, with no wait for imagery.
        callback.onStreetViewPanoramaReady(panorama);
    }
}
