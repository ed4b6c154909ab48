package com.norlazo.models.menuItems

/**
 * url is the page opened in the web view; the background picture fills the drawer entry, and
 * the title is drawn on it only when displayFeaturedMenuTitle is true.
 */
data class FeaturedWebInfoModel(val url: String?, val featuredMenuBackgroundURL: String?, val displayFeaturedMenuTitle: Boolean?)
