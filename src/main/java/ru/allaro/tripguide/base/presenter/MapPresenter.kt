/*
 * Gives the whole Config.poiList to the map view and turns a click at a position into a
 * StartDetailedPoiEvent on the default EventBus.
 */
package ru.allaro.tripguide.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

import org.greenrobot.eventbus.EventBus

import ru.allaro.tripguide.base.config.Config
import ru.allaro.tripguide.base.domain.Poi
import ru.allaro.tripguide.base.event.StartDetailedPoiEvent

class MapPresenter<V: MapPresenter.View> : MvpBasePresenter<V>() {

    fun load() {
        view!!.showPoi(Config.poiList)
    }

    fun poiClicked(position: Int) {
        // position must index Config.poiList, the list load showed, and no source View is passed.
        EventBus.getDefault().post(StartDetailedPoiEvent(Config.poiList[position], null))
    }


    interface View: MvpView {
        fun showPoi(poiList: List<Poi>)

    }
}
