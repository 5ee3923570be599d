/*
 * Shows points of interest in a scrolling list, or an empty-state message when there are none. The
 * layout is inflated first, a favorites flag is read from the arguments, and an adapter is
 * attached whose item clicks go to the presenter. Once the view exists, the presenter is asked to
 * load, and it answers through showPoi. The favorites flag picks which empty-state text appears.
 */
package ru.allaro.tripguide.base.view

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hannesdorfmann.mosby3.mvp.MvpFragment

import kotlinx.android.synthetic.main.poi_list_fragment.view.*

import ru.allaro.tripguide.R
import ru.allaro.tripguide.base.adapter.PoiAdapter
import ru.allaro.tripguide.base.domain.Poi
import ru.allaro.tripguide.base.presenter.PoiListPresenter

class PoiListFragment : MvpFragment<PoiListFragment, PoiListPresenter<PoiListFragment>>(), PoiListPresenter.View {

    private var adapter: PoiAdapter? = null
    private var favorites: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView = inflater.inflate(R.layout.poi_list_fragment, container, false)
        // Missing arguments or a missing key both give false.
        favorites = this.arguments?.getBoolean("favorites", false) ?: false

        rootView.poiRecyclerView.layoutManager = LinearLayoutManager(activity)

        // Starts with an empty list; data arrives later through showPoi.
        adapter = PoiAdapter(arrayListOf()) { item, view ->
            presenter.onGoToDetailedPoi(item, view)
        }
        rootView.poiRecyclerView.adapter = adapter

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts here, after onCreateView, so the adapter and views already exist when
        // showPoi is called.
        presenter.load(favorites)
    }

    /**
     * Throws if the fragment is not attached to an activity.
     */
    override fun getContext(): FragmentActivity {
        return activity!!
    }

    override fun showPoi(poiList: List<Poi>) {
        if (poiList.isNotEmpty()) {
            // The list is replaced wholesale, so notifyDataSetChanged redraws every row.
            adapter?.poiList = poiList
            adapter?.notifyDataSetChanged()
            // The null-safe view calls skip the update if a result arrives after the view is gone.
            view?.emptyView?.visibility = View.GONE
            view?.poiRecyclerView?.visibility = View.VISIBLE
        } else {
            view?.emptyView?.visibility = View.VISIBLE
            view?.poiRecyclerView?.visibility = View.GONE
            view?.emptyView?.text = if (favorites) getString(R.string.no_data_available_favorites) else getString(R.string.no_data_available)
        }
    }

    override fun createPresenter(): PoiListPresenter<PoiListFragment> {
        return PoiListPresenter()
    }
}
