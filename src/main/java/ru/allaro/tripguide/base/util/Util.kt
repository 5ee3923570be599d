/*
 * Converts between dp and px with the system display density, truncating toward zero, and reads
 * JSON strings with the literal text null mapped to an empty string.
 */
package ru.allaro.tripguide.base.util

import android.content.res.Resources

import org.json.JSONObject

val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

val Int.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

fun JSONObject.getNotNullString(key: String): String {
    return if (getString(key) == "null")
        ""
    else
        getString(key)
}
