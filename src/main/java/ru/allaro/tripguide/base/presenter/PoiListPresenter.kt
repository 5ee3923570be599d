/*
 * Shows every Poi from Config.poiList, or for favorites only those whose flag in the default
 * SharedPreferences is true. A chosen Poi and its clicked View go out as a StartDetailedPoiEvent.
 */
package ru.allaro.tripguide.base.presenter

import android.content.Context
import android.preference.PreferenceManager

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

import org.greenrobot.eventbus.EventBus

import ru.allaro.tripguide.base.config.Config
import ru.allaro.tripguide.base.domain.Poi
import ru.allaro.tripguide.base.event.StartDetailedPoiEvent

class PoiListPresenter<V: PoiListPresenter.View> : MvpBasePresenter<V>() {

    fun load(favorites: Boolean) {
        if (favorites) {
            val sp = PreferenceManager.getDefaultSharedPreferences(view!!.getContext())
            view!!.showPoi(Config.poiList
                .filter { sp.getBoolean("poiID${it.id}", false) })
        } else {
            view!!.showPoi(Config.poiList)
        }
    }

    fun onGoToDetailedPoi(poi: Poi, view: android.view.View) {
        EventBus.getDefault().post(StartDetailedPoiEvent(poi, view))
    }


    interface View: MvpView {
        fun showPoi(poiList: List<Poi>)

        fun getContext(): Context
    }
}
