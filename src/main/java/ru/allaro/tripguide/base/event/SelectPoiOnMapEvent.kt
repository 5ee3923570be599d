/*
 * Event carrying one Poi; NavigationPresenter reacts to it by switching its view to the map.
 */
package ru.allaro.tripguide.base.event

import ru.allaro.tripguide.base.domain.Poi

class SelectPoiOnMapEvent(
    val poi: Poi
)
