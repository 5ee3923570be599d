/*
 * Hosts the main screen: a navigation fragment plus a content container that shows the map, the
 * full list or the favorites list. Events on the default EventBus switch between them, and
 * handlers run on the main thread. Registration lasts from onCreate to onDestroy. Opening a point
 * starts PoiDetailedActivity for a result. Its result can lead the activity to post events back to
 * itself, either to rebuild favorites or to show that point on the map. The SDK takeoff runs only
 * while the "takeoff" preference is true, and the flag is cleared right after.
 */
package ru.allaro.tripguide

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.app.AppCompatActivity
import com.appsgeyser.sdk.AppsgeyserSDK
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ru.allaro.tripguide.base.config.Config
import ru.allaro.tripguide.base.domain.Poi
import ru.allaro.tripguide.base.event.NavigationEvent
import ru.allaro.tripguide.base.event.NavigationType
import ru.allaro.tripguide.base.event.SelectPoiOnMapEvent
import ru.allaro.tripguide.base.event.StartDetailedPoiEvent
import ru.allaro.tripguide.base.event.StartImagesEvent
import ru.allaro.tripguide.base.view.MapFragment
import ru.allaro.tripguide.base.view.NavigationView
import ru.allaro.tripguide.base.view.PoiListFragment

class MainActivity : AppCompatActivity() {
    /**
     * Map navigation creates this once and reuses it afterwards. The MapFragment added in onCreate
     * is not stored here.
     */
    var mapFragment: MapFragment? = null
    var listFragment: PoiListFragment? = null
    /**
     * The last content type chosen, read in onActivityResult to decide whether favorites need
     * rebuilding.
     */
    private var lastNavigation: NavigationType? = null
    /**
     * The point whose detail screen is open, kept until its result arrives so SHOW_ON_MAP can
     * target it.
     */
    private var poiDetailed: Poi? = null
    /**
     * The request code that marks results coming back from PoiDetailedActivity.
     */
    private val DETAILED_POI_CODE = 22

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Registered before the fragments are added, so their events reach this activity.
        EventBus.getDefault().register(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.statusBarColor = Config.primaryDarkColor
        }

        // once init sdk
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("takeoff", true)) {
            AppsgeyserSDK.takeOff(this, getString(R.string.widgetID), getString(R.string.app_metrica_on_start_event), getString(R.string.template_version))
            // commit writes synchronously, so the flag is already false before anything checks it
            // again.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("takeoff", false).commit()
        }


        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.navigationContainer, NavigationView())
        // This is the initial content, tagged "MAP". It is a separate instance from the cached
        // mapFragment field.
        fragmentTransaction.replace(R.id.fragmentContainer, MapFragment(), "MAP").commit()

    }

    override fun onResume() {
        super.onResume()
        AppsgeyserSDK.onResume(this)
        AppsgeyserSDK.getFastTrackAdsController().bannerViewContainer = adView
    }

    override fun onPause() {
        super.onPause()
        AppsgeyserSDK.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleNavigation(event: NavigationEvent) {
        // Map and List reuse cached fragment instances. Favorites always builds a new
        // PoiListFragment with "favorites" set to true, so re-posting Favorites yields a freshly
        // built list.
        lastNavigation = event.type
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
        when (event.type) {
            NavigationType.Map -> {
                if (mapFragment == null) {
                    mapFragment = MapFragment()
                }
                fragmentTransaction.replace(R.id.fragmentContainer, mapFragment!!)
            }
            NavigationType.List -> {
                if (listFragment == null) {
                    listFragment = PoiListFragment()
                }
                fragmentTransaction.replace(R.id.fragmentContainer, listFragment!!)
            }
            NavigationType.Favorites -> {
                val fragment = PoiListFragment()
                val args = Bundle()
                args.putBoolean("favorites", true)
                fragment.arguments = args
                fragmentTransaction.replace(R.id.fragmentContainer, fragment)
            }
        }
        fragmentTransaction.commit()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectPoiOnMap(event: SelectPoiOnMapEvent) {
        // Shows a new MapFragment given the point's id as "poiId". The cached mapFragment is left
        // unchanged.
        lastNavigation = NavigationType.Map
        val fragment = MapFragment()
        val bundle = Bundle()
        bundle.putString("poiId", event.poi.id)
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragmentContainer, fragment).commit()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoToDetailedPoi(event: StartDetailedPoiEvent) {
        val intent = Intent(this, PoiDetailedActivity::class.java)
        intent.putExtra("id", event.poi.id)
        poiDetailed = event.poi
        val transitionName = getString(R.string.transition_string)
        val view = event.view
        // When the event carries a source view, the detail screen opens with a shared-element
        // transition named by transition_string; otherwise it opens without options.
        if (view!=null) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    view, transitionName)
            ActivityCompat.startActivityForResult(this, intent, DETAILED_POI_CODE, options.toBundle())

        } else {
            ActivityCompat.startActivityForResult(this, intent, DETAILED_POI_CODE, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoToImages(event: StartImagesEvent) {
        // These extras match the "id" and "imageNum" keys that ImageViewActivity reads.
        val intent = Intent(this, ImageViewActivity::class.java)
        intent.putExtra("id", event.poi.id)
        intent.putExtra("imageNum", event.imageNum)
        val view = event.view
        if (view!=null) {
            ActivityCompat.startActivity(this, intent, null)
        } else {
            ActivityCompat.startActivity(this, intent, null)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == DETAILED_POI_CODE) {
            if (resultCode == PoiDetailedActivity.DETAILED_POI_UPDATE) {
                // Example: the user edits a point while viewing favorites. The result is
                // DETAILED_POI_UPDATE, so NavigationEvent(Favorites) is re-posted and
                // handleNavigation replaces the container with a rebuilt favorites list. From Map
                // or List nothing is re-posted.
                if (lastNavigation != null && lastNavigation == NavigationType.Favorites) {
                    EventBus.getDefault().post(NavigationEvent(lastNavigation!!))
                }
            } else if (resultCode == PoiDetailedActivity.DETAILED_POI_SHOW_ON_MAP) {
                // The posted event comes back to selectPoiOnMap, which shows the map with this
                // point's id.
                poiDetailed?.let {EventBus.getDefault().post(SelectPoiOnMapEvent(it))}
            }
        }
        // Cleared after every result, whatever its code, so a later result cannot act on a stale
        // point.
        poiDetailed = null

    }

}
