package com.norlazo.models.menuItems

data class NoticesMenuItemModel(override val title: String, override val pageType: PageType, override val iconKey: String)
    : MenuItemModel()
