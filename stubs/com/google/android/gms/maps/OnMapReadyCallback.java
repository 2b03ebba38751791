// Stand-in for Google Play services' OnMapReadyCallback (no renderer/device here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
