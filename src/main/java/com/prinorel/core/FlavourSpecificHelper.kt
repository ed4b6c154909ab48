/*
 * Supplies a helper whose page-fragment lookup returns null for every menu item, so no custom
 * fragment is given.
 */
package com.prinorel.core

import com.norlazo.models.menuItems.MenuItemModel
import com.prinorel.core.ui.fragments.BaseMenuFragment
import com.prinorel.core.utils.FlavourSpecificHelperI

class FlavourSpecificHelper : FlavourSpecificHelperI {

    override fun getPageFragment(menuItem: MenuItemModel): BaseMenuFragment? {
        return null
    }
    
}
