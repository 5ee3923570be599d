/*
 * Asks for a detail screen for a Poi; MapPresenter posts it with a null view.
 */
package ru.allaro.tripguide.base.event

import android.view.View

import ru.allaro.tripguide.base.domain.Poi

class StartDetailedPoiEvent(
    val poi: Poi,
    val view: View?
)
