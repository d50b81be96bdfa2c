// Stand-in for the Google Maps SDK, which needs Google Play services on a device: see README.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A plain view that holds one {@link GoogleMap}. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> map.laidOut());
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        map.handler.post(() -> callback.onMapReady(map));
    }

    public GoogleMap getMap() {
        return map;
    }
}
