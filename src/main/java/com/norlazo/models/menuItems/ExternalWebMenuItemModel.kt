package com.norlazo.models.menuItems

/**
 * An entry holding one page URL: EXTERNAL_WEB_PAGE opens it in another app, WEB_PAGE in the
 * app's web view.
 */
data class ExternalWebMenuItemModel(override val title: String, override val pageType: PageType, override val iconKey: String, val url: String?)
    : MenuItemModel()
