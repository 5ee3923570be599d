/*
 * Loads config.json from assets into global fields in one init call. That call must come before
 * any reader, since the fields start empty or zero. readPoi maps each POI object, and image names
 * are asset files that readBitmap decodes, createDrawable wraps and readScaledBitmap resizes.
 */
package ru.allaro.tripguide.base.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import org.json.JSONObject

import ru.allaro.tripguide.base.domain.Poi
import ru.allaro.tripguide.base.util.getNotNullString

/**
 * The app's data, read once from assets/config.json; the images it names are asset files too.
 */
object Config {
    var apiKey = ""
    var primaryColor = 0
    var primaryDarkColor = 0
    var poiList: List<Poi> = listOf()

    fun init(context: Context) {
        val json = JSONObject(context.assets.open("config.json").bufferedReader().use { it.readText() })
        apiKey = json.getNotNullString("apiKey")
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse,
        // which aborts init.
        primaryColor = Color.parseColor(json.getNotNullString("primaryColor"))
        primaryDarkColor = Color.parseColor(json.getNotNullString("primaryDarkColor"))
        val pois = json.getJSONArray("poi")
        poiList = (0 until pois.length()).map { readPoi(pois.getJSONObject(it)) }
    }

    private fun readPoi(json: JSONObject): Poi {
        val images = json.getJSONArray("images")
        val hours = json.getJSONObject("workingHours")
        // getDouble, getJSONArray and getJSONObject throw JSONException when their key is missing.
        // Every workingHours key must be an integer string, since toInt throws
        // NumberFormatException otherwise.
        return Poi(json.getNotNullString("id"), json.getNotNullString("name"), json.getNotNullString("address"),
                json.getNotNullString("description"), json.getDouble("lat"), json.getDouble("lon"),
                json.getNotNullString("icon"), (0 until images.length()).map { images.getString(it) },
                json.getNotNullString("phoneNumber"), json.getNotNullString("website"),
                hours.keys().asSequence().associate { it.toInt() to hours.getNotNullString(it) })
    }

    /**
     * assets.open throws IOException for a missing asset, and only readScaledBitmap catches it.
     */
    fun createDrawable(context: Context, name: String): Drawable = BitmapDrawable(context.resources, readBitmap(context, name))

    /** Null when the image cannot be read. */
    fun readScaledBitmap(context: Context, name: String, width: Int, height: Int): Bitmap? = try {
        // Proportions are not kept: a 400x200 image asked for at 80x80 comes out 80x80.
        readBitmap(context, name)?.let { Bitmap.createScaledBitmap(it, width, height, true) }
    } catch (e: Exception) {
        null
    }

    private fun readBitmap(context: Context, name: String): Bitmap? = context.assets.open(name).use { BitmapFactory.decodeStream(it) }
}
