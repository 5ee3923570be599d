/*
 * Shows one Poi image: the arguments give the id and image index, the presenter resolves the image
 * string, and showImage sets a drawable built by Config into a TouchImageView.
 */
package ru.allaro.tripguide.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hannesdorfmann.mosby3.mvp.MvpFragment

import ru.allaro.tripguide.R
import ru.allaro.tripguide.base.config.Config
import ru.allaro.tripguide.base.presenter.ImagePresenter
import ru.allaro.tripguide.base.util.TouchImageView

class ImageFragment : MvpFragment<ImageFragment, ImagePresenter<ImageFragment>>(),
    ImagePresenter.View {

    /**
     * Set in onCreateView, before onViewCreated calls load, so showImage can find the image.
     */
    private var v: View? = null

    override fun showImage(image: String) {
        v?.findViewById<TouchImageView>(R.id.image)?.setImageDrawable(Config.createDrawable(activity!!, image))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        v = inflater.inflate(R.layout.image_fragment, container, false)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val id = arguments?.getString("id") ?: ""
        // Bundle.getInt gives 0 when imageNum is absent, so the fallback 1 applies only when
        // arguments itself is null.
        val i = arguments?.getInt("imageNum") ?: 1
        presenter.load(id, i)
    }

    override fun createPresenter() = ImagePresenter<ImageFragment>()
}
