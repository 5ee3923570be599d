// Stand-in for Mapbox's geometry types (the map renderer cannot load here).
package com.mapbox.mapboxsdk.geometry

class LatLng(val latitude: Double, val longitude: Double)

class LatLngBounds(val center: LatLng) {
    class Builder {
        private val points = ArrayList<LatLng>()

        fun include(point: LatLng) = apply { points.add(point) }

        /**
         * Takes any number of points, whereas Mapbox throws below two.
         */
        fun build() = LatLngBounds(LatLng(middle(points.map { it.latitude }), middle(points.map { it.longitude })))

        private fun middle(values: List<Double>) = ((values.min() ?: 0.0) + (values.max() ?: 0.0)) / 2
    }
}
