package com.norlazo

import android.content.Context
import com.norlazo.models.AppModel
import com.norlazo.models.ChromeCastModel
import com.norlazo.models.ChromeCastStation
import com.norlazo.models.ColorsModel
import com.norlazo.models.OnDemandItem
import com.norlazo.models.SocialItem
import com.norlazo.models.SocialItemType
import com.norlazo.models.Station
import com.norlazo.models.menuItems.ExternalShareMenuItemModel
import com.norlazo.models.menuItems.ExternalWebMenuItemModel
import com.norlazo.models.menuItems.FeaturedWebInfoModel
import com.norlazo.models.menuItems.FeaturedWebMenuItemModel
import com.norlazo.models.menuItems.GenericMenuItemModel
import com.norlazo.models.menuItems.MenuItemModel
import com.norlazo.models.menuItems.NoticesMenuItemModel
import com.norlazo.models.menuItems.OnDemandMenuItemModel
import com.norlazo.models.menuItems.PageType
import com.norlazo.models.menuItems.ShoutOutInfoModel
import com.norlazo.models.menuItems.ShoutOutMenuItemModel
import com.norlazo.models.menuItems.SocialMenuItemModel
import com.norlazo.models.menuItems.StaticImageInfoModel
import com.norlazo.models.menuItems.StaticImageMenuItemModel
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.io.File

/**
 * Holds the app model in force. It comes from the settings asset of the current language, or from
 * a fetched feed of that language kept in the files dir when that feed's version is higher.
 */
object FeedManager {

    private var appModel: AppModel? = null

    /**
     * The asset the model in force was loaded for; a fetched feed is kept under its name.
     */
    private var jsonPath: String? = null

    fun getAppModel(): AppModel? = appModel

    /**
     * Loads the asset jsonPath, or the stored feed for it when that one is newer. Without force a
     * model already loaded from the same asset is kept.
     */
    fun load(ctx: Context, jsonPath: String, force: Boolean = false) {
        if (!force && appModel != null && jsonPath == this.jsonPath) return

        val shipped = try {
            parse(ctx.assets.open(jsonPath).bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            Timber.e(e, "load, settings asset %s not read", jsonPath)
            null
        }
        val storedFile = storedFeedFile(ctx, jsonPath)
        val stored = if (storedFile.exists()) parseOrNull(storedFile.readText()) else null

        this.jsonPath = jsonPath
        appModel = if (stored != null && (shipped == null || stored.version > shipped.version)) stored else shipped
    }

    /**
     * Puts the fetched feed in force and keeps it when it is in the language of the model in force
     * and its version is higher. A feed that fails to parse is logged and ignored.
     */
    fun updateIfNecessary(ctx: Context, feedJson: String) {
        val fetched = parseOrNull(feedJson) ?: return
        val current = appModel
        if (current != null && fetched.language != current.language) {
            Timber.d("updateIfNecessary, feed language %s is not %s", fetched.language, current.language)
            return
        }
        if (current != null && fetched.version <= current.version) {
            Timber.d("updateIfNecessary, feed version %d not newer than %d", fetched.version, current.version)
            return
        }

        appModel = fetched
        jsonPath?.let { storedFeedFile(ctx, it).writeText(feedJson) }
    }

    private fun storedFeedFile(ctx: Context, jsonPath: String) = File(ctx.filesDir, "feed_$jsonPath")

    private fun parseOrNull(json: String): AppModel? = try {
        parse(json)
    } catch (e: Exception) {
        Timber.e(e, "app model feed not parsed")
        null
    }

    private fun parse(json: String): AppModel {
        val root = JSONObject(json)
        val stations = root.getJSONArray("stations")
        return AppModel(
            version = root.getLong("version"),
            language = root.stringOrNull("language"),
            colors = root.optJSONObject("colors")?.let { parseColors(it) },
            stations = (0 until stations.length()).map { parseStation(it, stations.getJSONObject(it)) },
            chromeCast = root.optJSONObject("chromeCast")?.let { parseChromeCast(it) },
            preRollVideoUrl = root.stringOrNull("preRollVideoUrl"),
            preRollAudioUrl = root.stringOrNull("preRollAudioUrl")
        )
    }

    private fun parseColors(o: JSONObject) = ColorsModel(
        primaryColor = o.stringOrNull("primaryColor"),
        secondaryColor = o.stringOrNull("secondaryColor"),
        menuSelectionColor = o.stringOrNull("menuSelectionColor"),
        sideMenuTextColor = o.stringOrNull("sideMenuTextColor"),
        sideMenuSelectedTextColor = o.stringOrNull("sideMenuSelectedTextColor"),
        sideMenuLogoBackgroundColor = o.stringOrNull("sideMenuLogoBackgroundColor"),
        sideMenuBackgroundColor = o.stringOrNull("sideMenuBackgroundColor"),
        playerAlbumTitleColor = o.stringOrNull("playerAlbumTitleColor"),
        playerAlbumSubTitleColor = o.stringOrNull("playerAlbumSubTitleColor"),
        playerControlsTintColor = o.stringOrNull("playerControlsTintColor"),
        featuredMenuItemTextColor = o.stringOrNull("featuredMenuItemTextColor"),
        moreMenuBackgroundColor = o.stringOrNull("moreMenuBackgroundColor"),
        moreMenuTextColor = o.stringOrNull("moreMenuTextColor")
    )

    private fun parseChromeCast(o: JSONObject) = ChromeCastModel(
        appId = o.getString("appId"),
        stations = o.objects("stations").map {
            ChromeCastStation(it.optString("title"), it.optString("subTitle"), it.optString("imageURL"))
        }
    )

    private fun parseStation(ind: Int, o: JSONObject) = Station(
        stationInd = ind,
        stationName = o.stringOrNull("stationName"),
        stationLogoImageURL = o.stringOrNull("stationLogoImageURL"),
        backgroundImageURL = o.stringOrNull("backgroundImageURL"),
        stationSelectorImageURL = o.stringOrNull("stationSelectorImageURL"),
        defaultCoverImageURL = o.stringOrNull("defaultCoverImageURL"),
        streamURL = o.stringOrNull("streamURL"),
        recentSongsFeedURL = o.stringOrNull("recentSongsFeedURL"),
        bibleVersesURL = o.stringOrNull("bibleVersesURL"),
        advertContent = o.stringOrNull("advertContent"),
        socialItems = o.objects("socialItems").map {
            SocialItem(
                title = it.stringOrNull("title"),
                type = SocialItemType.valueOf(it.getString("type")),
                moreInfo = it.stringOrNull("moreInfo"),
                featuredSocialItem = it.optBoolean("featuredSocialItem")
            )
        },
        menuItems = o.objects("menu").map { parseMenuItem(it) }
    )

    /**
     * pageType is the PageType id; an unknown id gives a generic UNKNOWN entry.
     */
    private fun parseMenuItem(o: JSONObject): MenuItemModel {
        val title = o.getString("title")
        val pageType = PageType.getById(o.getInt("pageType"))
        val iconKey = o.optString("iconKey", "default")
        val moreInfo = o.optJSONObject("moreInfo")
        return when (pageType) {
            PageType.ONDEMAND -> OnDemandMenuItemModel(title, pageType, iconKey,
                o.objects("sections").map { OnDemandItem(it.getString("title"), it.stringOrNull("feedURL")) })
            PageType.SHOUTOUT -> ShoutOutMenuItemModel(title, pageType, iconKey, moreInfo?.let {
                ShoutOutInfoModel(it.stringOrNull("imageURL"), it.stringOrNull("shoutOutAudioURL"),
                    it.booleanOrNull("requestUserName"), it.stringOrNull("uploadURL"))
            })
            PageType.FEATURED_WEB_PAGE -> FeaturedWebMenuItemModel(title, pageType, iconKey, moreInfo?.let {
                FeaturedWebInfoModel(it.stringOrNull("url"), it.stringOrNull("featuredMenuBackgroundURL"),
                    it.booleanOrNull("displayFeaturedMenuTitle"))
            })
            PageType.STATIC_IMAGE -> StaticImageMenuItemModel(title, pageType, iconKey,
                StaticImageInfoModel(moreInfo?.stringOrNull("imageURL"), moreInfo?.stringOrNull("redirectURL"),
                    moreInfo?.optBoolean("isExternal") ?: false))
            PageType.WEB_PAGE, PageType.EXTERNAL_WEB_PAGE ->
                ExternalWebMenuItemModel(title, pageType, iconKey, o.stringOrNull("url"))
            PageType.SMS -> ExternalShareMenuItemModel(title, pageType, iconKey, o.stringOrNull("info"))
            PageType.SOCIAL -> SocialMenuItemModel(title, pageType, iconKey)
            PageType.NOTICES -> NoticesMenuItemModel(title, pageType, iconKey)
            else -> GenericMenuItemModel(title, pageType, iconKey)
        }
    }

    private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

    private fun JSONObject.booleanOrNull(key: String): Boolean? = if (isNull(key)) null else getBoolean(key)

    private fun JSONObject.objects(key: String): List<JSONObject> {
        val array: JSONArray = optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).map { array.getJSONObject(it) }
    }
}
