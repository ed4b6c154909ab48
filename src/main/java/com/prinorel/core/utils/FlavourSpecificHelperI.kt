package com.prinorel.core.utils

import com.norlazo.models.menuItems.MenuItemModel
import com.prinorel.core.ui.fragments.BaseMenuFragment

/**
 * Lets a flavour supply the page for a menu item; null means the default page is used.
 */
interface FlavourSpecificHelperI {
    fun getPageFragment(menuItem: MenuItemModel): BaseMenuFragment?
}
