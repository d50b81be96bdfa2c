/*
 * Shows a company's addresses as markers on a map. Once the map is ready, it subscribes to the
 * application's loader, and each emitted Company goes to onLoadCompleted. That method waits for
 * the next camera change, then parses each address's coords text into a point, fits the camera to
 * the points and draws one marker per point. The subscription is kept so that onDestroy can cancel
 * it.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.os.Bundle
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.core.App
import es.lanvevex.podasytalasgonzalez.model.Company
import rx.Subscription

class MapFragment : SupportMapFragment() {
    private var subscription: Subscription? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getMapAsync {
            // The subscription is made only inside the map-ready callback, so subscription stays
            // null until the map exists.
            subscription = (activity.application as App).loader.subscribe { company ->
                onLoadCompleted(company)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
    }

    internal fun onLoadCompleted(company: Company) {
        // When the map is null, the company is dropped and no listener is set.
        if (map != null) {
            map.isMyLocationEnabled = true
            // Markers are placed once, on the first camera change, then the listener removes itself
            map.setOnCameraChangeListener {
                // If addresses is null, nothing runs and the listener stays set, so a later camera
                // change tries again. Null addresses and null coords are skipped, and "40.4,-3.7"
                // splits into LatLng(40.4, -3.7).
                company.addresses?.let { addresses ->
                    val coordinates =
                            addresses.filterNotNull()
                                    .mapNotNull { address -> address.coords?.split(',') }
                                    .map { coords -> LatLng(coords[0].toDouble(), coords[1].toDouble()) }
                    // The camera is moved before the markers are added.
                    zoomToMarkers(coordinates)
                    drawMarkers(company, coordinates)
                    map.setOnCameraChangeListener(null)
                }
            }
        }
    }

    private fun zoomToMarkers(coordinates: List<LatLng>) {
        // With two or more points, the camera fits their bounds with 130 pixels of padding. With
        // exactly one point, it centers there at zoom 16. With none, the camera is left unchanged.
        if (coordinates.size > 1) {
            val builder = LatLngBounds.Builder()
            for (position in coordinates) {
                builder.include(position)
            }
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 130)
            map.moveCamera(cameraUpdate)
        } else if (coordinates.size == 1) {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(coordinates[0], 16f)
            map.moveCamera(cameraUpdate)
        }
    }

    private fun drawMarkers(company: Company, coordinates: List<LatLng>) {
        coordinates.forEach {
            val markerOptions =
                    MarkerOptions()
                            .position(it)
                            .draggable(false)
                            .title(company.name)
            // Premium companies get the red icon and all others the gray one.
            markerOptions.icon(
                    BitmapDescriptorFactory.fromResource(if (company.isPremium) R.drawable.ic_marker_red else R.drawable.ic_marker_gray)
            )
            map.addMarker(markerOptions)
        }
    }
}
