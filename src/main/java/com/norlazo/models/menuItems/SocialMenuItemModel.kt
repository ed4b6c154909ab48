package com.norlazo.models.menuItems

data class SocialMenuItemModel(override val title: String, override val pageType: PageType, override val iconKey: String)
    : MenuItemModel()
