/*
 * Targets that NavigationPresenter posts inside a NavigationEvent: map, list or favorites.
 */
package ru.allaro.tripguide.base.event

enum class NavigationType {
    Map,
    List,
    Favorites
}
