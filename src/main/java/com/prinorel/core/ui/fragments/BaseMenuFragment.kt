package com.prinorel.core.ui.fragments

import com.norlazo.models.menuItems.MenuItemModel
import io.reactivex.disposables.CompositeDisposable

/**
 * A page opened from a menu entry. The entry's model is handed in by NavDrawerConfig before the
 * page is shown.
 */
open class BaseMenuFragment : BaseFragment() {

    private var menuItemModel: MenuItemModel? = null

    /**
     * Subscriptions made while the view exists. Cleared, not disposed, when the view goes, so the
     * next view can add to it again.
     */
    protected val disposables = CompositeDisposable()

    fun setMenuItemModel(menuItemModel: MenuItemModel) {
        this.menuItemModel = menuItemModel
    }

    fun getMenuItemModel(): MenuItemModel? {
        return menuItemModel
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
