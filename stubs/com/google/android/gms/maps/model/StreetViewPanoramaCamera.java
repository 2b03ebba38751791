// Stand-in for Google Play services' StreetViewPanoramaCamera (no renderer/device here).
package com.google.android.gms.maps.model;

public final class StreetViewPanoramaCamera {
    public final float bearing;

    StreetViewPanoramaCamera(float bearing) {
        this.bearing = bearing;
    }

    /**
     * Bearing only; the library also builds tilt and zoom.
     */
    public static final class Builder {
        private float bearing;

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public StreetViewPanoramaCamera build() {
            return new StreetViewPanoramaCamera(bearing);
        }
    }
}
