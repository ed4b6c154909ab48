package com.norlazo.utils

import android.graphics.Color
import android.text.TextUtils
import com.norlazo.FeedManager
import com.norlazo.models.ColorsModel
import com.norlazo.models.ColorsModel.Type

/**
 * Turns colour strings from FeedManager's app model into Android colour ints, re-reading the model
 * on every call.
 */
object AppColorHelper {

    /**
     * Stored colours omit the '#', so "1E88E5" becomes "#1E88E5". Like every colour, it falls back
     * to white when missing and to magenta when it can't be parsed.
     */
    @JvmStatic
    fun getPrimaryColor(): Int {
        return getColor(Type.Primary)
    }

    /**
     * Same format and fallbacks as the primary colour.
     */
    @JvmStatic
    fun getSecondaryColor(): Int {
        return getColor(Type.Secondary)
    }

    @JvmStatic
    fun getColor(type: ColorsModel.Type): Int {
        // This when is exhaustive, so a new Type constant won't compile until it gets a branch
        // here.
        val hexColor = when (type) {
            Type.Primary -> FeedManager.getAppModel()?.colors?.primaryColor
            Type.Secondary -> FeedManager.getAppModel()?.colors?.secondaryColor
            Type.NavDrawerSelectedBg -> FeedManager.getAppModel()?.colors?.menuSelectionColor
            Type.NavDrawerText -> FeedManager.getAppModel()?.colors?.sideMenuTextColor
            Type.NavDrawerSelectedText -> FeedManager.getAppModel()?.colors?.sideMenuSelectedTextColor
            Type.NavDrawerLogoBackground -> FeedManager.getAppModel()?.colors?.sideMenuLogoBackgroundColor
            Type.NavDrawerBackground -> FeedManager.getAppModel()?.colors?.sideMenuBackgroundColor
            Type.PlayerTitle -> FeedManager.getAppModel()?.colors?.playerAlbumTitleColor
            Type.PlayerSubTitle -> FeedManager.getAppModel()?.colors?.playerAlbumSubTitleColor
            Type.PlayerControlsTint -> FeedManager.getAppModel()?.colors?.playerControlsTintColor
            Type.FeaturedMenuItemTextColor -> FeedManager.getAppModel()?.colors?.featuredMenuItemTextColor
            Type.MoreMenuBackgroundColor -> FeedManager.getAppModel()?.colors?.moreMenuBackgroundColor
            Type.MoreMenuTextColor -> FeedManager.getAppModel()?.colors?.moreMenuTextColor
        }

        // White when no color is configured, magenta when the configured value can't be parsed
        return if (TextUtils.isEmpty(hexColor)) Color.WHITE else try {
            Color.parseColor("#$hexColor")
        } catch (e: IllegalArgumentException) {
            Color.MAGENTA
        }
    }
}
