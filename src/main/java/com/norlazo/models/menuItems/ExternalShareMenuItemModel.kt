package com.norlazo.models.menuItems

/**
 * An entry handed to another app; for SMS, info is the number the message goes to.
 */
data class ExternalShareMenuItemModel(override val title: String, override val pageType: PageType, override val iconKey: String, val info: String?)
    : MenuItemModel()
