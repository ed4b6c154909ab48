package com.norlazo.models.menuItems

/**
 * A web page shown in the drawer as a picture entry.
 */
data class FeaturedWebMenuItemModel(override val title: String, override val pageType: PageType, override val iconKey: String, val moreInfo: FeaturedWebInfoModel?)
    : MenuItemModel()
