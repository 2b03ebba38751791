// Stand-in for Google Play services' OnStreetViewPanoramaReadyCallback (no renderer/device here).
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
