/*
 * Shows one point of interest from Config.poiList, chosen by the "id" intent extra. onCreate fills
 * the description, address, phone, website, working hours and an image strip, and sets their click
 * actions. The same default SharedPreferences hold each poi's favorite flag under "poiID" plus its
 * id, plus the time of the last fullscreen ad. The caller gets DETAILED_POI_SHOW_ON_MAP when the
 * address is tapped and DETAILED_POI_UPDATE after a favorite toggle. The menu methods depend on
 * item and preferences, which onCreate sets.
 */
package ru.allaro.tripguide

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.telephony.PhoneNumberUtils
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.appsgeyser.sdk.AppsgeyserSDK

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_poi_detailed.*
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.android.UI

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.coroutines.experimental.bg
import org.jetbrains.anko.sdk25.coroutines.onClick

import ru.allaro.tripguide.base.adapter.ImagesAdapter
import ru.allaro.tripguide.base.config.Config
import ru.allaro.tripguide.base.domain.Poi
import ru.allaro.tripguide.base.event.StartImagesEvent

class PoiDetailedActivity : AppCompatActivity() {
    /**
     * Assigned near the end of onCreate, so every use goes through safe calls.
     */
    private var preferences: SharedPreferences? = null
    companion object {
        /**
         * Result codes for setResult; the caller tells the two outcomes apart by these values.
         */
        val DETAILED_POI_UPDATE = 33
        val DETAILED_POI_SHOW_ON_MAP = 35
        /**
         * In milliseconds: 120000 ms is two minutes between fullscreen ads.
         */
        val showBannerPeriod = 120000
    }

    override fun onResume() {
        super.onResume()
        AppsgeyserSDK.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        AppsgeyserSDK.onPause(this)
    }

    /**
     * Stays null until onCreate finds the poi, and the menu handlers do nothing while it is null.
     */
    var item: Poi? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poi_detailed)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            val lp = tool_bar.layoutParams as CollapsingToolbarLayout.LayoutParams
            // setMargins takes pixels, so this 56 is not scaled by screen density.
            lp.setMargins(0, 56, 0, 0)
            tool_bar.layoutParams = lp
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Config.primaryDarkColor
        }
        // Precondition: the intent must carry an "id" extra that matches a poi, because first
        // throws NoSuchElementException when nothing matches.
        item = Config.poiList.first { it.id == intent.extras.getString("id") }
        item?.let {
            // The description is wrapped in the htmlWrap string resource and parsed as HTML, and
            // trailing newlines are then cut off.
            val text = Html.fromHtml(getString(R.string.htmlWrap, it.description))
            description.text = text.noTrailingwhiteLines()
            addressText.text = it.address
            collapsingToolBar.title = it.name

            collapsingToolBar.contentScrim=ColorDrawable(Config.primaryColor)

            // async(UI) resumes on the main thread, while bg decodes the first image on a
            // background thread; await suspends without blocking the UI. The poi must have at
            // least one image.
            async(UI) {
                val previewImage = bg {
                    Config.createDrawable(this@PoiDetailedActivity, it.images.first())
                }

                this@PoiDetailedActivity.previewImage.setImageDrawable(previewImage.await())
            }
            // Before Lollipop only the one-argument formatNumber exists; later versions format for
            // the device's country. A null or empty result leaves the phone panel hidden.
            val phoneNumber = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                PhoneNumberUtils.formatNumber(it.phoneNumber)
            } else {
                PhoneNumberUtils.formatNumber(it.phoneNumber, Locale.getDefault().country)
            }
            if (!phoneNumber.isNullOrEmpty()) {
                phonePanel.visibility = View.VISIBLE
                phoneText.text = phoneNumber
                phonePanel.onClick {
                    val intent = Intent(Intent.ACTION_DIAL)
                    // Dials the formatted number, not the raw phoneNumber.
                    intent.data = Uri.parse("tel:" + phoneNumber)
                    startActivity(intent)
                }
            }
            if (it.website.length > 0) {
                websitePanel.visibility = View.VISIBLE
                var website = it.website
                websiteText.text = website
                websitePanel.onClick {
                    val i = Intent(Intent.ACTION_VIEW)
                    if (!website.startsWith("http://") && !website.startsWith("https://")) website = "http://" + website
                    i.data = Uri.parse(website)
                    startActivity(i)
                }
            }
            addressPanel.onClick {
                // The caller handles showing the poi on the map after this activity closes.
                setResult(DETAILED_POI_SHOW_ON_MAP)
                finish()
            }
            // The panel appears only if every day's text is non-empty. Keys follow
            // Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday.
            if (it.workingHours.values.all { it.length > 0 }) {
                workingHoursPanel.visibility = View.VISIBLE
                val cal = Calendar.getInstance()
                cal.time = Date()
                val dayOfTheWeek = cal.get(Calendar.DAY_OF_WEEK)
                // DateFormatSymbols.weekdays is indexed by the same Calendar constants (index 0 is
                // unused), so one value keys both the name and the hours.
                workingHoursText.text = "${DateFormatSymbols().weekdays[dayOfTheWeek]} ${it.workingHours[dayOfTheWeek]}"
                // Tapping toggles between today's line and the full week list.
                workingHoursPanel.onClick {
                    workingHoursToday.visibility = View.GONE
                    workingHoursDetailed.visibility = View.VISIBLE
                }
                workingHoursDetailed.onClick {
                    workingHoursToday.visibility = View.VISIBLE
                    workingHoursDetailed.visibility = View.GONE
                }
                // Inflates one row for day i, bolds it if i is today, and appends it, so the call
                // order sets the display order.
                val createDetailedView:(i:Int)->Unit = { i ->
                    val v = layoutInflater.inflate(R.layout.working_hours_layout, null)
                    v.findViewById<TextView>(R.id.day).text = DateFormatSymbols().weekdays[i]
                    v.findViewById<TextView>(R.id.time).text = it.workingHours[i]
                    if (i == dayOfTheWeek) {
                        v.findViewById<TextView>(R.id.day).setTypeface(null, Typeface.BOLD)
                        v.findViewById<TextView>(R.id.time).setTypeface(null, Typeface.BOLD)
                    }
                    workingHoursDetailed.addView(v)
                }
                // List the week starting from today, then wrap around to the earlier days
                for (i in dayOfTheWeek..7) {
                    createDetailedView(i)
                }
                // For example, Wednesday (4) gives rows 4..7 and then 1..3. On Sunday (1) the
                // first loop already covers all seven days.
                if (dayOfTheWeek != 1) {
                    for (i in 1..(dayOfTheWeek - 1)) {
                        createDetailedView(i)
                    }
                }

            }
            setSupportActionBar(tool_bar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // Tints all four panel icons with the configured primary color.
            iconWorkingHours.setColorFilter(Config.primaryColor, PorterDuff.Mode.SRC_IN)
            iconPhone.setColorFilter(Config.primaryColor, PorterDuff.Mode.SRC_IN)
            iconWebsite.setColorFilter(Config.primaryColor, PorterDuff.Mode.SRC_IN)
            iconAddress.setColorFilter(Config.primaryColor, PorterDuff.Mode.SRC_IN)

            // A tap on an image posts a StartImagesEvent with this poi and the tapped position on
            // the default EventBus.
            val adapter = ImagesAdapter(it.images, { position ->
                EventBus.getDefault().post(StartImagesEvent(it, position, null))
            })
            images.adapter = adapter

            images.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        }
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing timestamp reads as 0L, so the first launch always passes the check.
        val time = System.currentTimeMillis()
        // Show the fullscreen ad at most once per showBannerPeriod
        if(time - (preferences?.getLong("lastBannerTime",0L)?:0L)> showBannerPeriod){
            if (AppsgeyserSDK.getFastTrackAdsController() != null) {
                AppsgeyserSDK.getFastTrackAdsController().showFullscreen("on_start", this)
            }
            // The timestamp is saved even when no ads controller exists, so the next check still
            // waits a full period.
            preferences?.edit()?.putLong("lastBannerTime",System.currentTimeMillis())?.apply()
        }

    }

    /**
     * Removes only trailing '\n' characters, one at a time, so "abc\n\n" becomes "abc". Spaces and
     * inner newlines are kept, and an empty sequence comes back unchanged.
     */
    private fun CharSequence.noTrailingwhiteLines(): CharSequence {

        var text = this
        while (text.isNotEmpty() && text[text.length - 1] == '\n') {
            text = text.subSequence(0, text.length - 1)
        }

        return text
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Every branch falls through to super, so the framework still sees the item.
        when (menuItem.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_favorite -> {
                item?.let {
                    // The result is set on every toggle, even if the user toggles back, so the
                    // caller always refreshes.
                    setResult(DETAILED_POI_UPDATE)
                    // Flips the stored flag, which counts as false when absent, and saves the new
                    // value.
                    val isChecked = !(this.preferences?.getBoolean("poiID" + it.id, false)?:false)
                    this.preferences?.edit()?.putBoolean("poiID" + it.id, isChecked)?.apply()
                    val icon = if(isChecked) {ContextCompat.getDrawable(this, R.drawable.ic_favorite_black_24dp)}else{
                        ContextCompat.getDrawable(this, R.drawable.ic_favorite_border_black_24dp)
                    }
                    if (icon != null) {
                        // mutate keeps the white tint from changing other users of the same
                        // drawable resource.
                        icon.mutate()
                        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                        menuItem.icon = icon
                    }

                }
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        item?.let {
            // Runs before the menu is shown, so the heart icon matches the stored flag, including
            // after a toggle.
            val isChecked = this.preferences?.getBoolean("poiID" + it.id, false)?:false

            val icon = if(isChecked) {ContextCompat.getDrawable(this, R.drawable.ic_favorite_black_24dp)}else{
                ContextCompat.getDrawable(this, R.drawable.ic_favorite_border_black_24dp)
            }
            if (icon != null) {
                icon.mutate()
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                menu?.findItem(R.id.action_favorite)?.icon=icon
            }
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Supplies the action_favorite item that the two handlers above look up.
        menuInflater.inflate(R.menu.detailed_poi_menu, menu)
        return true
    }

}
