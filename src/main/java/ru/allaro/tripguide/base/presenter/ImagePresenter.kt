/*
 * Finds a Poi by id in Config.poiList and passes its image string at the given index to the view.
 */
package ru.allaro.tripguide.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

import ru.allaro.tripguide.base.config.Config

class ImagePresenter<V: ImagePresenter.View> : MvpBasePresenter<V>() {

    fun load(poiId: String, imageNum: Int) {

        // first throws NoSuchElementException when no Poi has this id.
        val poi = Config.poiList.first {
            it.id == poiId
        }

        // imageNum indexes images directly, so it must lie in 0 until images.size.
        view!!.showImage(poi.images[imageNum])
    }


    interface View: MvpView {
        fun showImage(image: String)

    }
}
