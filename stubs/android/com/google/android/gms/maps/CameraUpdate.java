// Stand-in for the Google Maps SDK, which needs Google Play services on a device: see README.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public interface CameraUpdate {
    CameraPosition apply();
}
