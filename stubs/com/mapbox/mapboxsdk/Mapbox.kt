// Stand-in for the Mapbox map SDK, whose native renderer cannot load here: keeps the access token.
package com.mapbox.mapboxsdk

import android.content.Context

object Mapbox {
    var accessToken: String? = null

    fun getInstance(context: Context, accessToken: String?): Mapbox {
        this.accessToken = accessToken
        return this
    }
}
