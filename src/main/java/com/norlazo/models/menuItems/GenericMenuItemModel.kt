package com.norlazo.models.menuItems

/**
 * An entry whose page needs nothing beyond title, page type and icon (player, recent songs,
 * stations, alarm, sleep timer, bible verses, developer, cassette, contact, custom).
 */
data class GenericMenuItemModel(override val title: String, override val pageType: PageType, override val iconKey: String)
    : MenuItemModel()
