package com.norlazo.models

/**
 * The app's colours as hex strings without '#', e.g. "1E88E5". A colour missing from the model is
 * null.
 */
data class ColorsModel(
    val primaryColor: String?,
    val secondaryColor: String?,
    val menuSelectionColor: String?,
    val sideMenuTextColor: String?,
    val sideMenuSelectedTextColor: String?,
    val sideMenuLogoBackgroundColor: String?,
    val sideMenuBackgroundColor: String?,
    val playerAlbumTitleColor: String?,
    val playerAlbumSubTitleColor: String?,
    val playerControlsTintColor: String?,
    val featuredMenuItemTextColor: String?,
    val moreMenuBackgroundColor: String?,
    val moreMenuTextColor: String?
) {
    /**
     * One constant per colour above; AppColorHelper.getColor maps each to its field.
     */
    enum class Type {
        Primary, Secondary, NavDrawerSelectedBg, NavDrawerText, NavDrawerSelectedText,
        NavDrawerLogoBackground, NavDrawerBackground, PlayerTitle, PlayerSubTitle,
        PlayerControlsTint, FeaturedMenuItemTextColor, MoreMenuBackgroundColor, MoreMenuTextColor
    }
}
