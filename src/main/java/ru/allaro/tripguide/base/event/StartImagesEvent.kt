/*
 * Event pairing a Poi with an image index and an optional source View.
 */
package ru.allaro.tripguide.base.event

import android.view.View

import ru.allaro.tripguide.base.domain.Poi

class StartImagesEvent(
    val poi: Poi,
    val imageNum: Int,
    val view: View?
)
