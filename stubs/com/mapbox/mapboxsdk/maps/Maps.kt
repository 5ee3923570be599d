// Stand-in for Mapbox's MapView and MapboxMap (the native renderer cannot load here). The view shows a
// line with the camera's target and zoom, then one label per marker; a tap on a label acts as a tap on
// that marker's info window.
package com.mapbox.mapboxsdk.maps

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraUpdate

interface OnMapReadyCallback {
    fun onMapReady(mapboxMap: MapboxMap)
}

class MapView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val map = MapboxMap(this)
    internal val cameraText = TextView(context)

    init {
        orientation = VERTICAL
        addView(cameraText)
    }

    /** Hands the map over once the view is attached. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        post { callback.onMapReady(map) }
    }

    /**
     * These lifecycle calls do nothing here, whereas in Mapbox they drive the map's renderer and
     * must be forwarded.
     */
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onLowMemory() {}
    fun onDestroy() {}
}

class MapboxMap(private val mapView: MapView) {
    val uiSettings = UiSettings()
    private var onInfoWindowClickListener: OnInfoWindowClickListener? = null
    private var zoom = 0.0

    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) {
        onInfoWindowClickListener = listener
    }

    fun addMarker(options: MarkerOptions): Marker {
        val marker = options.getMarker()
        val label = TextView(mapView.context)
        label.text = marker.title
        marker.icon?.let { label.setCompoundDrawablesWithIntrinsicBounds(BitmapDrawable(mapView.resources, it.bitmap), null, null, null) }
        label.setOnClickListener { onInfoWindowClickListener?.onInfoWindowClick(marker) }
        mapView.addView(label)
        return marker
    }

    fun moveCamera(update: CameraUpdate) {
        zoom = update.zoom ?: zoom
        mapView.cameraText.text = "Camera: ${update.target.latitude}, ${update.target.longitude}, zoom $zoom"
    }

    interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: Marker): Boolean
    }
}

class UiSettings {
    /**
     * Does nothing here, whereas Mapbox places the compass by this gravity.
     */
    fun setCompassGravity(gravity: Int) {}
}
