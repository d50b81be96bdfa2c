// Stand-in for the Google Maps SDK, which needs Google Play services on a device: see README.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
