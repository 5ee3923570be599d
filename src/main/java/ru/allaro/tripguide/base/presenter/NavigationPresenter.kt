/*
 * Posts a NavigationEvent for map, list or favorites on the default EventBus, each with addToStack
 * left false. While a view is attached the presenter is also a bus subscriber, and it switches
 * that view to the map on each SelectPoiOnMapEvent. Subscription starts in attachView and ends in
 * detachView.
 */
package ru.allaro.tripguide.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ru.allaro.tripguide.base.event.NavigationEvent
import ru.allaro.tripguide.base.event.NavigationType
import ru.allaro.tripguide.base.event.SelectPoiOnMapEvent

class NavigationPresenter<V: NavigationPresenter.View> : MvpBasePresenter<V>() {

    fun openMap() {
        EventBus.getDefault().post(NavigationEvent(NavigationType.Map))
    }

    fun openList() {
        EventBus.getDefault().post(NavigationEvent(NavigationType.List))
    }

    fun openFavorites() {
        EventBus.getDefault().post(NavigationEvent(NavigationType.Favorites))
    }

    /**
     * MAIN thread mode delivers on the UI thread, so setMap may touch widgets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectPoiOnMap(event: SelectPoiOnMapEvent) {
        view!!.setMap()
    }

    override fun attachView(view: V) {
        super.attachView(view)
        // Registering after super.attachView means view is set before any event can arrive.
        EventBus.getDefault().register(this)
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        EventBus.getDefault().unregister(this)
    }

    interface View: MvpView {
        fun setMap()

    }
}
