/*
 * Shows one inflated image_item per asset name, drawn through Config.createDrawable, and reports
 * taps by list position.
 */
package ru.allaro.tripguide.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import ru.allaro.tripguide.R
import ru.allaro.tripguide.base.config.Config

/**
 * The POI's images as thumbnails; a tap hands the image's position to click.
 */
class ImagesAdapter(private val images: List<String>, private val click: (Int) -> Unit) : RecyclerView.Adapter<ImagesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.image_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cast holds only while image_item's root view is an ImageView; any other root makes
        // binding throw ClassCastException.
        val view = holder.itemView as ImageView
        view.setImageDrawable(Config.createDrawable(view.context, images[position]))
        // Each bind sets a new listener that captures this position, so a recycled view reports
        // the index it now shows.
        view.setOnClickListener { click(position) }
    }

    override fun getItemCount() = images.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
