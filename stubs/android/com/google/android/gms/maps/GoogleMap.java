// Stand-in for the Google Maps SDK, which needs Google Play services on a device: see README.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

/** Keeps what it is given; reports its camera, as a map does, once laid out and after each move. */
public class GoogleMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener listener;
    private boolean myLocationEnabled;
    private boolean laidOut;

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.listener = listener;
        if (laidOut) cameraChanged();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply();
        cameraChanged();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    void laidOut() {
        laidOut = true;
        cameraChanged();
    }

    // Reported after the move, not inside it, as the real map does.
    private void cameraChanged() {
        handler.post(() -> {
            if (listener != null) listener.onCameraChange(cameraPosition);
        });
    }
}
