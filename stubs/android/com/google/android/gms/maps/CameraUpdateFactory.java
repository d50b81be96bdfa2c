// Stand-in for the Google Maps SDK, which needs Google Play services on a device: see README.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return () -> new CameraPosition(latLng, zoom);
    }

    /** Centres the bounds at the closest zoom level whose 256 px view still spans them; padding is not applied. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double span = Math.max(bounds.northeast.longitude - bounds.southwest.longitude,
                bounds.northeast.latitude - bounds.southwest.latitude);
        float zoom = (float) Math.floor(Math.log(360 / Math.max(span, 1e-9)) / Math.log(2));
        return () -> new CameraPosition(bounds.getCenter(), zoom);
    }
}
