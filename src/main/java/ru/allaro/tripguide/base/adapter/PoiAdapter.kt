/*
 * Fills each inflated poi_item row from one Poi. The image, name and address views are found
 * through Kotlin synthetic lookups on the row, and the picture is the POI's first asset image.
 */
package ru.allaro.tripguide.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.poi_item.view.*

import ru.allaro.tripguide.R
import ru.allaro.tripguide.base.config.Config
import ru.allaro.tripguide.base.domain.Poi

/**
 * One row per POI; a tap hands the POI and the row's image view (for the shared-element transition)
 * to click.
 */
class PoiAdapter(var poiList: List<Poi>, private val click: (Poi, View) -> Unit) : RecyclerView.Adapter<PoiAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.poi_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // poiList is a var and the adapter sends no change notice itself, so whoever replaces it
        // must notify the adapter.
        val poi = poiList[position]
        with(holder.itemView) {
            // first() throws NoSuchElementException when a POI's images list is empty.
            image.setImageDrawable(Config.createDrawable(context, poi.images.first()))
            name.text = poi.name
            address.text = poi.address
            setOnClickListener { click(poi, image) }
        }
    }

    override fun getItemCount() = poiList.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
