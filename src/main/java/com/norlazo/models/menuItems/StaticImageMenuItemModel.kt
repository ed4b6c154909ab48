/*
 * MenuItemModel subtype overriding title, page type and icon key, plus StaticImageInfoModel
 * details.
 */
package com.norlazo.models.menuItems

data class StaticImageMenuItemModel(override val title: String, override val pageType: PageType, override val iconKey: String, val moreInfo: StaticImageInfoModel)
    : MenuItemModel()
