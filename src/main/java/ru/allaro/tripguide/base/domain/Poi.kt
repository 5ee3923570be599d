package ru.allaro.tripguide.base.domain

/**
 * A point of interest. icon and images name asset files, icon is empty for none; workingHours is
 * keyed by Calendar day numbers, 1 (Sunday) to 7 (Saturday).
 */
class Poi(
    val id: String,
    val name: String,
    val address: String,
    val description: String,
    val lat: Double,
    val lon: Double,
    val icon: String,
    val images: List<String>,
    val phoneNumber: String,
    val website: String,
    val workingHours: Map<Int, String>
)
