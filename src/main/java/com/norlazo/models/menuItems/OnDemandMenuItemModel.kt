package com.norlazo.models.menuItems

import com.norlazo.models.OnDemandItem

/**
 * One section gives a plain menu entry; several give an expandable one.
 */
data class OnDemandMenuItemModel(override val title: String, override val pageType: PageType, override val iconKey: String, val sections: List<OnDemandItem>)
    : MenuItemModel()
