/*
 * Event posted on the bus naming a navigation target plus an addToStack flag, false unless given.
 */
package ru.allaro.tripguide.base.event

class NavigationEvent(
    val type: NavigationType,
    val addToStack: Boolean = false
)
