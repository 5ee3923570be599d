// Stand-in for the AppsGeyser ad SDK (not served here): only the calls the app makes. It shows no ads.
package com.appsgeyser.sdk

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.view.ViewGroup

object AppsgeyserSDK {
    private val fastTrackAdsController = FastTrackAdsController()

    fun setApplicationInstance(application: Application) {}

    fun takeOff(activity: Activity, widgetId: String, eventName: String, templateVersion: String) {}

    fun onResume(context: Context) {}

    fun onPause(context: Context) {}

    fun getFastTrackAdsController() = fastTrackAdsController

    fun isAboutDialogEnabled(context: Context, listener: OnAboutDialogEnableListener) {
        listener.onDialogEnableReceived(true)
    }

    fun showAboutDialog(activity: Activity?) {
        activity ?: return
        AlertDialog.Builder(activity).setTitle(activity.applicationInfo.loadLabel(activity.packageManager)).show()
    }

    interface OnAboutDialogEnableListener {
        fun onDialogEnableReceived(enabled: Boolean)
    }

    class FastTrackAdsController {
        var bannerViewContainer: ViewGroup? = null

        /**
         * Does nothing in this stub, so no fullscreen ad appears, unlike the AppsGeyser SDK, which
         * shows one.
         */
        fun showFullscreen(name: String, context: Context) {}
    }
}
