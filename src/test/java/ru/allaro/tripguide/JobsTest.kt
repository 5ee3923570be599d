/*
 * Robolectric tests walk MainActivity through its screens and check them against the bundled
 * config data, whose POIs are louvre, tower and garden in that order. Every test gets a fresh
 * resumed activity, and each click is followed by idling the main looper so posted work has run
 * before the asserts. started() builds whichever activity was last launched, from its own intent,
 * and back() hands a details screen's result to MainActivity.
 */
package ru.allaro.tripguide

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_image_view.pager
import kotlinx.android.synthetic.main.activity_poi_detailed.*
import kotlinx.android.synthetic.main.poi_item.view.*
import kotlinx.android.synthetic.main.working_hours_layout.view.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import ru.allaro.tripguide.base.config.Config
import ru.allaro.tripguide.base.util.TouchImageView
import ru.allaro.tripguide.base.view.ImageFragment
import ru.allaro.tripguide.base.view.MapFragment
import ru.allaro.tripguide.base.view.PoiListFragment
import java.text.DateFormatSymbols
import java.util.Calendar

/** Each job of shared/JOBS.md from the launcher, then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity
    /**
     * This is a getter rather than a stored value. Initialised at construction, it would read the
     * lateinit main before start() runs and throw.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(main)

    @Before
    fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        idle()
    }

    @After
    fun stop() {
        controller.pause().stop().destroy()
    }

    /**
     * Runs every task waiting on the main looper; without it, posted fragment commits and map
     * callbacks would not yet have run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    private fun tab(id: Int) = click(main.findViewById(id))

    private fun screen() = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!

    private fun texts(group: ViewGroup) = (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }

    /**
     * Rows are the RecyclerView's laid-out children, so getChildAt(i) is the i-th visible row; j5
     * checks that all three POIs are laid out.
     */
    private fun rows() = main.findViewById<RecyclerView>(R.id.poiRecyclerView)

    private fun <T : Activity> started(type: Class<T>, from: Activity = main): T {
        // nextStartedActivity takes the oldest launch recorded on that activity and removes it, so
        // each call consumes one; with none left it gives null and the test fails.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    private fun openDetails(index: Int): PoiDetailedActivity {
        tab(R.id.action_list)
        click(rows().getChildAt(index))
        return started(PoiDetailedActivity::class.java)
    }

    /** The details screen closes and hands its result back, as the system would. */
    private fun back(details: Activity) {
        // receiveResult finds the request code MainActivity used when it started this intent for a
        // result, then calls onActivityResult with the code and data that details set.
        shadowOf(main).receiveResult(details.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        idle()
    }

    private fun clickedIntent(details: Activity, panel: View): Intent {
        click(panel)
        // The panel launches from the details screen, so the intent is read from that screen's
        // record, not from main's.
        return shadowOf(details).nextStartedActivity
    }

    @Test
    fun j1_startReadsConfigAndShowsMapWithNavigation() {
        assertEquals(listOf("louvre", "tower", "garden"), Config.poiList.map { it.id })
        assertEquals(Config.primaryDarkColor, main.window.statusBarColor)
        assertTrue(screen() is MapFragment)
        assertTrue(main.findViewById<View>(R.id.bottomNavigation).isShown)
        // With a default of true, the check passes only if startup wrote false under takeoff.
        assertFalse(prefs.getBoolean("takeoff", true))
    }

    @Test
    fun j2_mapShowsMarkersAndOpensDetails() {
        val map = main.findViewById<ViewGroup>(R.id.mapView)
        // Child 0 is the camera line. Framing all POIs, the bounds stub centres on the middle of
        // the extremes, e.g. longitude (2.2945 + 2.3376) / 2 = 2.31605. The zoom stays at
        // MapboxMap's starting 0.0 because newLatLngBounds carries none.
        assertEquals(listOf("Camera: 48.8534, 2.31605, zoom 0.0", "Louvre Museum", "Eiffel Tower", "Luxembourg Garden"), texts(map))
        val tower = map.getChildAt(2) as TextView
        assertEquals(80, tower.compoundDrawables[0].intrinsicWidth)
        assertNull((map.getChildAt(1) as TextView).compoundDrawables[0])
        click(tower)
        assertEquals("tower", started(PoiDetailedActivity::class.java).item!!.id)
    }

    @Test
    fun j3_aboutButtonShowsDialog() {
        val info = main.findViewById<View>(R.id.info)
        assertTrue(info.isShown)
        click(info)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun j4_bottomNavigationSwitchesScreens() {
        tab(R.id.action_list)
        // Both tabs show a PoiListFragment; only the favourites tab passes arguments, with
        // favorites set true.
        assertTrue(screen() is PoiListFragment && screen().arguments == null)
        tab(R.id.action_favorite)
        assertTrue(screen().arguments!!.getBoolean("favorites"))
        tab(R.id.action_map)
        assertTrue(screen() is MapFragment)
    }

    @Test
    fun j5_listShowsEveryPoiAndOpensDetails() {
        tab(R.id.action_list)
        assertEquals(listOf("Louvre Museum", "Eiffel Tower", "Luxembourg Garden"), (0 until rows().childCount).map { rows().getChildAt(it).name.text.toString() })
        click(rows().getChildAt(2))
        assertEquals("garden", started(PoiDetailedActivity::class.java).item!!.id)
    }

    @Test
    fun j6_favoritesShowMarkedPoisAndAreRebuiltAfterAToggle() {
        prefs.edit().putBoolean("poiIDtower", true).commit()
        tab(R.id.action_favorite)
        assertEquals(1, rows().childCount)
        assertEquals("Eiffel Tower", rows().getChildAt(0).name.text)
        click(rows().getChildAt(0))
        val details = started(PoiDetailedActivity::class.java)
        // Runs the details menu's favourite action, unmarking tower, the only favourite.
        details.tool_bar.menu.performIdentifierAction(R.id.action_favorite, 0)
        // The favourites list is rebuilt only once the result is handed back, so the empty message
        // proves the result reached MainActivity.
        back(details)
        val empty = main.findViewById<TextView>(R.id.emptyView)
        assertTrue(empty.isShown)
        assertEquals(main.getString(R.string.no_data_available_favorites), empty.text)
    }

    @Test
    fun j7_detailsShowThePoi() {
        val details = openDetails(0)
        assertEquals("Louvre Museum", details.collapsingToolBar.title)
        assertEquals("The world's most-visited art museum.", details.description.text.toString())
        assertEquals("Rue de Rivoli, 75001 Paris", details.addressText.text)
        // The preview image arrives off the main thread, so the test waits: up to 100 rounds of a
        // 20 ms sleep plus idle, about 2 s in all, with no waiting once a drawable is set.
        repeat(100) {
            if (details.previewImage.drawable == null) {
                Thread.sleep(20)
                idle()
            }
        }
        assertEquals(Color.rgb(200, 60, 50), (details.previewImage.drawable as BitmapDrawable).bitmap.getPixel(0, 0))
        val dial = clickedIntent(details, details.phonePanel)
        assertEquals(Intent.ACTION_DIAL to "tel:${details.phoneText.text}", dial.action to dial.dataString)
        assertEquals("+33 1 40 20 50 50", details.phoneText.text)
        val web = clickedIntent(details, details.websitePanel)
        assertEquals(Intent.ACTION_VIEW to "http://www.louvre.fr", web.action to web.dataString)
        assertEquals(2, details.images.adapter!!.itemCount)
        assertTrue(prefs.getLong("lastBannerTime", 0) > 0)
        shadowOf(details).clickMenuItem(android.R.id.home)
        assertTrue(details.isFinishing)
    }

    @Test
    fun j8_favoriteToggleFlipsPreferenceAndIcon() {
        val details = openDetails(1)
        val item = details.tool_bar.menu.findItem(R.id.action_favorite)
        // Tower starts unmarked. The first toggle marks it and shows the filled icon, and the
        // second unmarks it and shows the border icon.
        for (favourite in listOf(true, false)) {
            details.tool_bar.menu.performIdentifierAction(R.id.action_favorite, 0)
            assertEquals(favourite, prefs.getBoolean("poiIDtower", false))
            val icon = if (favourite) R.drawable.ic_favorite_black_24dp else R.drawable.ic_favorite_border_black_24dp
            assertEquals(icon, shadowOf(item.icon).createdFromResId)
        }
        // Toggling leaves this result code set; j6 shows MainActivity rebuilding the favourites
        // once it receives it.
        assertEquals(PoiDetailedActivity.DETAILED_POI_UPDATE, shadowOf(details).resultCode)
    }

    @Test
    fun j9_addressShowsThePoiOnTheMap() {
        val details = openDetails(1)
        // The address tap finishes details; once its result is handed back, MainActivity shows the
        // map on that POI.
        click(details.addressPanel)
        assertTrue(details.isFinishing)
        back(details)
        assertEquals("tower", screen().arguments!!.getString("poiId"))
        assertEquals("Camera: 48.8584, 2.2945, zoom 16.0", texts(main.findViewById(R.id.mapView))[0])
        assertTrue(main.findViewById<BottomNavigationView>(R.id.bottomNavigation).menu.findItem(R.id.action_map).isChecked)
        // An empty poiId selects no marker, and the camera frames all the POIs.
        val unselected = MapFragment().apply { arguments = Bundle().apply { putString("poiId", "") } }
        main.supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, unselected).commit()
        idle()
        assertEquals("Camera: 48.8534, 2.31605, zoom 0.0", texts(main.findViewById(R.id.mapView))[0])
    }

    @Test
    fun j10_imageViewerShowsTheTappedImageAndZooms() {
        val details = openDetails(0)
        click(details.images.getChildAt(1))
        val viewer = started(ImageViewActivity::class.java)
        assertEquals("Louvre Museum", viewer.supportActionBar!!.title)
        assertEquals(2 to 1, viewer.pager.adapter!!.count to viewer.pager.currentItem)
        // The pager may hold neighbouring pages too, so the page is picked by its imageNum
        // argument rather than by position.
        val page = viewer.supportFragmentManager.fragments.first { it is ImageFragment && it.arguments!!.getInt("imageNum") == 1 }
        val image = page.view as TouchImageView
        assertEquals(Color.rgb(230, 150, 40), (image.drawable as BitmapDrawable).bitmap.getPixel(0, 0))
        // With all fingers on one line, the finger gaps of 300, 400 and 800 are the detector's
        // spans. Pointer down sets span 300, and the move to 400 starts the gesture at factor 1.
        // The move to 800 then scales by 800 / 400 = 2, so scaleX goes from 1 to 2.
        pinch(image, 100f to 400f, 50f to 450f, 0f to 800f)
        assertEquals(2f, image.scaleX)
        shadowOf(viewer).clickMenuItem(android.R.id.home)
        assertTrue(viewer.isFinishing)
    }

    private fun pinch(view: View, vararg fingers: Pair<Float, Float>) {
        // Builds an event with one pointer per x value, ids counting up from 0, all at y 300, so
        // each span equals the gap between the x values.
        fun event(action: Int, vararg xs: Float) = MotionEvent.obtain(0, 0, action, xs.size,
                Array(xs.size) { MotionEvent.PointerProperties().apply { id = it } },
                Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 300f } }, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fingers[0].first))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers[0].first, fingers[0].second))
        fingers.drop(1).forEach { view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it.first, it.second)) }
    }

    @Test
    fun workingHoursShowTodayThenTheWeekFromTodayAndHideWithAnEmptyDay() {
        val details = openDetails(1)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, the numbering used by workingHours and by
        // DateFormatSymbols.weekdays, whose index 0 is empty.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        val days = DateFormatSymbols().weekdays
        assertEquals("${days[today]} 09:30-23:45", details.workingHoursText.text)
        click(details.workingHoursPanel)
        assertTrue(details.workingHoursDetailed.isShown && !details.workingHoursToday.isShown)
        // The week starts today and wraps: on Tuesday (3) it is 3..7 then 1..2, so Tuesday through
        // Monday.
        val week = (today..7) + (1 until today)
        assertEquals(week.map { days[it] }, (0 until 7).map { details.workingHoursDetailed.getChildAt(it).day.text })
        click(details.workingHoursDetailed)
        assertTrue(details.workingHoursToday.isShown)
        assertFalse(openDetails(0).workingHoursPanel.isShown)
    }

    @Test
    fun phoneAndWebsitePanelsFollowTheData() {
        val tower = openDetails(1)
        assertEquals("https://www.toureiffel.paris", clickedIntent(tower, tower.websitePanel).dataString)
        val garden = openDetails(2)
        // Garden's empty phone and website and its empty day, checked in
        // configReadsNullsAsEmptyAndUnreadableImagesAsNull, hide all three panels.
        assertFalse(garden.phonePanel.isShown || garden.websitePanel.isShown || garden.workingHoursPanel.isShown)
    }

    @Test
    fun emptyListsShowTheirMessages() {
        // Set after startup, so only screens built from here on see the empty list.
        Config.poiList = listOf()
        val empty = { main.findViewById<TextView>(R.id.emptyView).text }
        tab(R.id.action_list)
        assertEquals(main.getString(R.string.no_data_available), empty())
        tab(R.id.action_favorite)
        assertEquals(main.getString(R.string.no_data_available_favorites), empty())
    }

    @Test
    fun mapCentresASinglePoiAtZoom12() {
        Config.poiList = Config.poiList.take(1)
        tab(R.id.action_list)
        // Leaving for the list and coming back rebuilds the map, which then reads the one-POI
        // list: the Louvre's coordinates at zoom 12.
        tab(R.id.action_map)
        assertEquals("Camera: 48.8606, 2.3376, zoom 12.0", texts(main.findViewById(R.id.mapView))[0])
    }

    @Test
    fun configReadsNullsAsEmptyAndUnreadableImagesAsNull() {
        val garden = Config.poiList[2]
        assertEquals(listOf("", "", ""), listOf(garden.icon, garden.phoneNumber, garden.website))
        assertEquals(mapOf(1 to "07:30-20:30", 2 to ""), garden.workingHours)
        // missing.png is no asset, so the open fails and readScaledBitmap's catch returns null.
        assertNull(Config.readScaledBitmap(main, "missing.png", 80, 80))
    }
}
