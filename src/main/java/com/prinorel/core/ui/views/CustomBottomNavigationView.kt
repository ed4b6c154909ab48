/*
 * A bottom navigation bar built from the current station's menu configuration, with the first
 * three station items plus a fixed More entry on the app's primary colour. The view handles its
 * own item selections.
 */
package com.prinorel.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norlazo.models.menuItems.PageType
import com.norlazo.utils.AppColorHelper
import com.norlazo.utils.AppModelHelper
import com.prinorel.core.R
import com.prinorel.core.services.StationManager
import com.prinorel.core.utils.menuIconResFromString
import timber.log.Timber

class CustomBottomNavigationView : BottomNavigationView,
    BottomNavigationView.OnNavigationItemSelectedListener {

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    init {
        AppModelHelper.getMenuItemsByStation(StationManager.currentStation.stationInd)?.let {
            // Indexes 0..2 directly, so the station's list must hold at least three items or
            // indexing throws; items after the third are not shown.
            for (i in 0..2) {
                val item = it[i]

                menu.add(
                    0,
                    item.pageType.id,
                    i,
                    item.title
                ).setIcon(menuIconResFromString(item.iconKey))
            }

            // Order 3 puts More after the three station items. It is only added when the station
            // has a menu list.
            menu.add(
                0,
                PageType.MORE.id,
                3,
                R.string.more
            ).setIcon(R.drawable.ic_more)
        }

        setBackgroundColor(AppColorHelper.getPrimaryColor())

        setOnNavigationItemSelectedListener(this)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == PageType.MORE.id -> {

                Timber.d("Else")
            }

            else -> {
                Timber.d("Else")
            }
        }

        // Returning false tells BottomNavigationView not to mark the tapped item as selected.
        return false
    }
}
