package com.norlazo.utils

import com.norlazo.FeedManager
import com.norlazo.models.ChromeCastModel
import com.norlazo.models.SocialItem
import com.norlazo.models.Station
import com.norlazo.models.menuItems.MenuItemModel
import com.norlazo.models.menuItems.PageType

/**
 * Reads the app model in force (FeedManager), re-reading it on every call so a newer feed shows
 * at once. Stations are addressed by index.
 */
object AppModelHelper {

    private fun stationOrNull(ind: Int): Station? = FeedManager.getAppModel()?.stations?.getOrNull(ind)

    /**
     * Throws when no model is loaded or the index is out of range; callers check getStationCount.
     */
    fun getStation(ind: Int): Station =
        checkNotNull(FeedManager.getAppModel()) { "app model not loaded" }.stations[ind]

    fun getStationCount(): Int = FeedManager.getAppModel()?.stations?.size ?: 0

    @JvmStatic
    fun getStationName(ind: Int): String? = stationOrNull(ind)?.stationName

    fun getRadioStreamUrl(ind: Int): String? = stationOrNull(ind)?.streamURL

    fun getRecentSongsFeedUrl(ind: Int): String? = stationOrNull(ind)?.recentSongsFeedURL

    fun getBibleVersesUrl(ind: Int): String? = stationOrNull(ind)?.bibleVersesURL

    fun getMenuItemsByStation(ind: Int): List<MenuItemModel>? = stationOrNull(ind)?.menuItems

    fun getMenuItemModelByInd(stationInd: Int, ind: Int): MenuItemModel? =
        getMenuItemsByStation(stationInd)?.getOrNull(ind)

    /**
     * The first entry of that page type in the station's menu.
     */
    fun getMenuItemModelByType(stationInd: Int, type: PageType): MenuItemModel? =
        getMenuItemsByStation(stationInd)?.firstOrNull { it.pageType == type }

    /**
     * True when the social page would be empty: every social item (of none) is featured.
     */
    fun hasOnlyFeaturedSocialItems(ind: Int): Boolean =
        stationOrNull(ind)?.socialItems?.all { it.featuredSocialItem } ?: true

    /**
     * All social items of the station, or with isNavItem only the featured ones that the drawer's
     * social footer shows.
     */
    fun getSocialItems(ind: Int, isNavItem: Boolean = false): List<SocialItem>? {
        val items = stationOrNull(ind)?.socialItems ?: return null
        return if (isNavItem) items.filter { it.featuredSocialItem } else items
    }

    fun hasAdverts(ind: Int): Boolean = !stationOrNull(ind)?.advertContent.isNullOrEmpty()

    /**
     * HTML shown in the advert header.
     */
    fun getAdvertContent(ind: Int): String? = stationOrNull(ind)?.advertContent

    fun hasChromeCast(): Boolean = !getChromeCastModel()?.appId.isNullOrEmpty()

    fun getChromeCastModel(): ChromeCastModel? = FeedManager.getAppModel()?.chromeCast

    fun getPreRollVideoUrl(): String? = FeedManager.getAppModel()?.preRollVideoUrl

    fun getPreRollAudioUrl(): String? = FeedManager.getAppModel()?.preRollAudioUrl
}
