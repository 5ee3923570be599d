/*
 * Shows a swipeable, full-screen gallery of one point of interest's images, with a black toolbar
 * and status bar. onCreate finds the point in Config.poiList by the "id" extra, uses its name as
 * the title, and gives the pager one page per image. The "imageNum" extra picks the starting page.
 * Each page is an ImageFragment that receives only the point id and its position, not the image
 * string itself.
 */
package ru.allaro.tripguide

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.appsgeyser.sdk.AppsgeyserSDK
import kotlinx.android.synthetic.main.activity_image_view.*
import org.jetbrains.anko.backgroundColor
import ru.allaro.tripguide.base.config.Config
import ru.allaro.tripguide.base.view.ImageFragment

class ImageViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)

        setSupportActionBar(tool_bar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        tool_bar.backgroundColor = Color.BLACK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.BLACK
        }

        // The activity must be started with an "id" extra that matches a loaded point; otherwise
        // first throws NoSuchElementException.
        val poi = Config.poiList.first { it.id == intent.extras.getString("id") }
        title = poi.name

        pager.adapter = ImagePagerAdapter(supportFragmentManager, poi.id, poi.images)
        // Set after the adapter so the pager has pages to select; the index defaults to 0 when the
        // extra is absent.
        pager.currentItem = intent.extras.getInt("imageNum", 0)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow closes the gallery, and the call still falls through to super
            // for the return value.
            finish()
        }
        return super.onOptionsItemSelected(item)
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
     * Only the size of itemList is used, and it fixes the page count. As a state pager adapter, it
     * creates pages on demand and may destroy off-screen ones.
     */
    class ImagePagerAdapter(fm: FragmentManager, private val poiId: String, private val itemList: List<String>)
        : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val fragment = ImageFragment()
            val bundle = Bundle()
            bundle.putString("id", poiId)
            // These bundle keys match the extras the activity itself reads, so the fragment gets
            // the same id and page index.
            bundle.putInt("imageNum", position)
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return itemList.size
        }

    }
}
