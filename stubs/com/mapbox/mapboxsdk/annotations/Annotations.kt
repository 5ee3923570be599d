// Stand-in for Mapbox's marker types (the map renderer cannot load here).
package com.mapbox.mapboxsdk.annotations

import android.content.Context
import android.graphics.Bitmap
import com.mapbox.mapboxsdk.geometry.LatLng

class Icon(val bitmap: Bitmap)

class IconFactory {
    fun fromBitmap(bitmap: Bitmap) = Icon(bitmap)

    companion object {
        fun getInstance(context: Context) = IconFactory()
    }
}

class Marker(val position: LatLng, val title: String?, val snippet: String?, val icon: Icon?) {
    var id = 0L
}

class MarkerOptions {
    /**
     * Without a call to position(), getMarker places the marker at 0,0 here, whereas Mapbox's
     * getMarker throws instead.
     */
    private var position = LatLng(0.0, 0.0)
    private var title: String? = null
    private var snippet: String? = null
    private var icon: Icon? = null

    fun position(position: LatLng) = apply { this.position = position }

    fun title(title: String) = apply { this.title = title }

    fun snippet(snippet: String) = apply { this.snippet = snippet }

    fun icon(icon: Icon) = apply { this.icon = icon }

    fun getMarker() = Marker(position, title, snippet, icon)
}
