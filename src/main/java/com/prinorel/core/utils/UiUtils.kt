package com.prinorel.core.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.norlazo.models.SocialItem
import com.norlazo.models.SocialItemType
import com.norlazo.utils.AppColorHelper
import com.prinorel.core.R

/**
 * Paints the status bar in the app model's primary colour.
 */
fun configStatusBar(window: Window) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = AppColorHelper.getPrimaryColor()
}

/**
 * Maps a menu entry's icon key to its drawable; an unknown key gets the default menu icon.
 */
@DrawableRes
fun menuIconResFromString(iconKey: String?): Int {
    return when (iconKey) {
        "player" -> R.drawable.ic_menu_player
        "recent_songs" -> R.drawable.ic_menu_recent_songs
        "stations" -> R.drawable.ic_menu_stations
        "ondemand" -> R.drawable.ic_menu_ondemand
        "shoutout" -> R.drawable.ic_menu_shoutout
        "alarm" -> R.drawable.ic_menu_alarm
        "web" -> R.drawable.ic_menu_web
        "social" -> R.drawable.ic_menu_social
        "notices" -> R.drawable.ic_menu_notices
        "sleep_timer" -> R.drawable.ic_menu_sleep_timer
        "bible" -> R.drawable.ic_menu_bible
        "developer" -> R.drawable.ic_menu_developer
        "cassette" -> R.drawable.ic_menu_cassette
        "contact" -> R.drawable.ic_menu_contact
        "sms" -> R.drawable.ic_menu_sms
        "static_image" -> R.drawable.ic_menu_static_image
        "share" -> R.drawable.ic_menu_share
        else -> R.drawable.ic_menu_default
    }
}

/**
 * A tinted copy of the drawable; the shared drawable state stays untouched. Null when the
 * fragment is not attached.
 */
fun Fragment.getDrawableWithTint(@DrawableRes res: Int, @ColorInt tint: Int): Drawable? {
    val drawable = context?.let { ContextCompat.getDrawable(it, res) } ?: return null
    return DrawableCompat.wrap(drawable.mutate()).apply {
        DrawableCompat.setTint(this, tint)
    }
}

@DrawableRes
fun SocialItem.getIconResFromType(): Int {
    return when (type) {
        SocialItemType.WEB_PAGE -> R.drawable.ic_social_web_page
        SocialItemType.SMS -> R.drawable.ic_social_sms
        SocialItemType.EMAIL -> R.drawable.ic_social_email
        SocialItemType.PHONE_NUMBER -> R.drawable.ic_social_phone_number
    }
}

@ColorRes
fun SocialItem.getColorResFromType(): Int {
    return when (type) {
        SocialItemType.WEB_PAGE -> R.color.social_web_page
        SocialItemType.SMS -> R.color.social_sms
        SocialItemType.EMAIL -> R.color.social_email
        SocialItemType.PHONE_NUMBER -> R.color.social_phone_number
    }
}

/**
 * Converts this many dp to whole pixels for the screen's density, e.g. 46dp is 138px at 3x.
 */
fun Float.dpToPx(): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics).toInt()
}
