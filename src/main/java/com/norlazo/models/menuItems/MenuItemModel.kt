package com.norlazo.models.menuItems

/**
 * One entry of a station's menu. pageType decides the page it opens and iconKey its icon.
 */
abstract class MenuItemModel {
    abstract val title: String
    abstract val pageType: PageType
    abstract val iconKey: String
}
