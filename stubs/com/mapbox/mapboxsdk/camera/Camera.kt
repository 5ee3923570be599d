// Stand-in for Mapbox's camera types (the map renderer cannot load here).
package com.mapbox.mapboxsdk.camera

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds

class CameraPosition(val target: LatLng, val zoom: Double) {
    class Builder {
        private var target = LatLng(0.0, 0.0)
        private var zoom = 0.0

        fun target(target: LatLng) = apply { this.target = target }

        fun zoom(zoom: Double) = apply { this.zoom = zoom }

        fun build() = CameraPosition(target, zoom)
    }
}

/** Where the camera goes; a null zoom keeps the current one. */
class CameraUpdate(val target: LatLng, val zoom: Double?)

object CameraUpdateFactory {
    fun newCameraPosition(position: CameraPosition) = CameraUpdate(position.target, position.zoom)

    /**
     * Ignores padding and keeps the zoom, whereas Mapbox zooms to frame the bounds.
     */
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(bounds.center, null)
}
