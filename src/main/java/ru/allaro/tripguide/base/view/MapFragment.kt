/*
 * Shows points of interest as markers on a Mapbox map and reports info-window taps back to the
 * presenter as the poi's list index. onCreateView inflates the layout and starts the MapView. Once
 * the map arrives asynchronously, it stores the map, hooks up the tap listener and asks the
 * presenter to load. showPoi then places the markers and picks a camera position, either focusing
 * one poi named by the "poiId" argument or fitting all of them. The lifecycle overrides forward
 * each fragment callback to the MapView, and an AppsgeyserSDK callback shows or hides the "info"
 * button.
 */
package ru.allaro.tripguide.base.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import com.appsgeyser.sdk.AppsgeyserSDK
import com.hannesdorfmann.mosby3.mvp.MvpFragment
import com.mapbox.mapboxsdk.annotations.IconFactory
import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback

import org.jetbrains.anko.sdk25.coroutines.onClick

import ru.allaro.tripguide.R
import ru.allaro.tripguide.base.config.Config
import ru.allaro.tripguide.base.domain.Poi
import ru.allaro.tripguide.base.presenter.MapPresenter

class MapFragment : MvpFragment<MapFragment, MapPresenter<MapFragment>>(), MapPresenter.View, MapboxMap.OnInfoWindowClickListener {
    override fun onInfoWindowClick(marker: Marker): Boolean {
        // showPoi overwrites each marker's id with its poi's index, so toInt turns it back into
        // that index.
        presenter.poiClicked(marker.id.toInt())
        return false
    }

    var mMapView: MapView? = null
    /**
     * Stays null until onMapReady, and every use goes through ?., so calls made earlier do
     * nothing.
     */
    private var mapboxMap: MapboxMap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.map_fragment, container, false)
        mMapView = rootView.findViewById<MapView>(R.id.mapView)

        // The MapView gets its own lifecycle calls, starting here with the saved state; the
        // overrides below forward the rest.
        mMapView?.onCreate(savedInstanceState)


        mMapView?.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(mMap: MapboxMap) {
                mapboxMap = mMap

                mapboxMap?.uiSettings?.setCompassGravity(Gravity.LEFT)
                mapboxMap?.setOnInfoWindowClickListener(this@MapFragment)
                // Loading waits until the map exists, so markers added in showPoi have a map to go
                // on.
                presenter.load()
            }
        })

        // activity!! throws if the fragment is not attached; the callback captures rootView to
        // toggle the info button.
        AppsgeyserSDK.isAboutDialogEnabled(activity!!, object : AppsgeyserSDK.OnAboutDialogEnableListener {
            override fun onDialogEnableReceived(enabled: Boolean) {
                if (!enabled) rootView.findViewById<ImageView>(R.id.info).visibility = View.GONE
                else rootView.findViewById<ImageView>(R.id.info).visibility = View.VISIBLE
            }
        })

        rootView.findViewById<ImageView>(R.id.info).onClick {
            AppsgeyserSDK.showAboutDialog(activity)
        }

        return rootView
    }

    override fun showPoi(poiList: List<Poi>) {

        val builder = LatLngBounds.Builder()
        // An absent or empty "poiId" means no poi is focused and the camera frames the whole list
        // instead.
        val poiId = arguments?.getString("poiId")

        var markerToSelect: Marker? = null
        poiList.forEachIndexed { index, poi ->
            val pos = LatLng(poi.lat, poi.lon)
            // If the map is not ready, run yields null, the id is not set and marker stays null,
            // but the position still goes into the bounds.
            val marker = mapboxMap?.run {
                val markerOptions = MarkerOptions()

                markerOptions.position(pos)
                markerOptions.title(poi.name)
                markerOptions.snippet(poi.address)
                if (poi.icon.isNotEmpty()) {
                    // Icons are scaled to 80 by 80; when no bitmap comes back, the marker keeps
                    // the default icon.
                    val res = Config.readScaledBitmap(context!!, poi.icon, 80, 80)
                    if (res != null)
                        markerOptions.icon(IconFactory.getInstance(activity!!).fromBitmap(res))
                }
                addMarker(markerOptions)
            }?.apply {
                // the marker id is the poi's index, reported back by onInfoWindowClick
                id = index.toLong()
            }
            // If several pois share the id, the last match wins.
            if (poiId != null && poiId.isNotEmpty() && poiId == poi.id) {
                markerToSelect = marker
            }

            builder.include(pos)
        }

        // Inside this block, this is markerToSelect. With a focused marker the camera centres on
        // it at zoom 16. Otherwise a single poi is centred at zoom 12, and any other count fits
        // all included positions with 150 px padding.
        with(markerToSelect) {
            if (this == null || mapboxMap == null) {
                if (poiList.size == 1) {
                    val poi = poiList.first()
                    val cameraPosition = CameraPosition.Builder().target(LatLng(poi.lat, poi.lon)).zoom(12.0).build()
                    val cu = CameraUpdateFactory.newCameraPosition(cameraPosition)
                    mapboxMap?.moveCamera(cu)


                } else {
                    val padding = 150
                    val cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding)
                    try {
                        mapboxMap?.moveCamera(cu)
                    } catch (t: Throwable) {
                        // the map has no size yet, so move the camera after the next layout
                        mMapView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                            // Suppresses the API level warning for removeOnGlobalLayoutListener.
                            @SuppressLint("NewApi")
                            override fun onGlobalLayout() {
                                // The listener removes itself first, so the camera moves only on
                                // the first layout.
                                mMapView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                                mapboxMap?.moveCamera(cu)
                            }

                        })
                    }
                }
            } else {
                // position is the focused marker's own position.
                val cameraPosition = CameraPosition.Builder().target(position).zoom(16.0).build()
                mapboxMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

            }
        }

        poiId?.let { id ->
            poiList.firstOrNull { id == it.id }
        }
    }


    override fun onStart() {
        super.onStart()
        mMapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mMapView?.onStop()
    }

    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        mMapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView?.onLowMemory()
    }

    override fun createPresenter(): MapPresenter<MapFragment> {
        return MapPresenter()
    }
}
