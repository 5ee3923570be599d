/*
 * Runs at process start before any activity. It loads Config, registers the application with the
 * SDK, resets the banner time and the "takeoff" flag, and then starts Mapbox.
 */
package ru.allaro.tripguide

import android.preference.PreferenceManager
import android.support.multidex.MultiDexApplication
import com.appsgeyser.sdk.AppsgeyserSDK
import com.mapbox.mapboxsdk.Mapbox
import ru.allaro.tripguide.base.config.Config

class TripGuideApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        Config.init(applicationContext)
        AppsgeyserSDK.setApplicationInstance(this)
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("lastBannerTime", 0).apply()
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("takeoff", true).commit()
        // This comes after Config.init, because the Mapbox key is read from Config.
        Mapbox.getInstance(getApplicationContext(), Config.apiKey)
    }
}
