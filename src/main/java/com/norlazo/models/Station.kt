package com.norlazo.models

import com.norlazo.models.menuItems.MenuItemModel

/**
 * A station of the app model. stationInd is its position in the model's station list. The URLs,
 * advert, social items and menu are read through AppModelHelper.
 */
data class Station(
    val stationInd: Int,
    val stationName: String?,
    val stationLogoImageURL: String?,
    val backgroundImageURL: String?,
    val stationSelectorImageURL: String?,
    val defaultCoverImageURL: String?,
    val streamURL: String?,
    val recentSongsFeedURL: String?,
    val bibleVersesURL: String?,
    val advertContent: String?,
    val socialItems: List<SocialItem>,
    val menuItems: List<MenuItemModel>
)
