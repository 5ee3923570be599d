/*
 * Bottom navigation bar fragment that passes item selections to the presenter as openMap, openList
 * or openFavorites. onCreateView wires up the listener and colours the bar. The presenter can call
 * setMap to mark the map item as checked.
 */
package ru.allaro.tripguide.base.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.hannesdorfmann.mosby3.mvp.MvpFragment

import ru.allaro.tripguide.R
import ru.allaro.tripguide.base.config.Config
import ru.allaro.tripguide.base.presenter.NavigationPresenter

class NavigationView : MvpFragment<NavigationView, NavigationPresenter<NavigationView>>(), NavigationPresenter.View {
    /**
     * view is null before onCreateView and after the view is destroyed, so this does nothing then.
     */
    override fun setMap() {
        view?.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                ?.menu?.findItem(R.id.action_map)?.isChecked = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.navigation_fragment, container, false)

        v.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                .setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {

                    override fun onNavigationItemSelected(item: MenuItem): Boolean {
                        when (item.itemId) {
                            R.id.action_map -> presenter.openMap()
                            R.id.action_list -> presenter.openList()
                            R.id.action_favorite -> presenter.openFavorites()
                        }
                        // Returning true tells the bar to show the tapped item as selected, even
                        // for an id the when does not match.
                        return true

                    }
                })

        // ColorStateList takes the first matching state set: a checked item is white, and an
        // unchecked one, matched by the negated state, gets navigationUnchecked.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
        // activity!! throws if the fragment is not attached when the view is created.
        val colors = intArrayOf(Color.WHITE, ContextCompat.getColor(activity!!, R.color.navigationUnchecked))

        v.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                .setItemTextColor(ColorStateList(states, colors))
        v.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                .setItemIconTintList(ColorStateList(states, colors))
        // The background comes from Config.primaryColor, not from the layout.
        v.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                .setBackgroundColor(Config.primaryColor)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun createPresenter(): NavigationPresenter<NavigationView> {
        return NavigationPresenter()
    }
}
