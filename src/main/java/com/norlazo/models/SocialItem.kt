package com.norlazo.models

/**
 * Featured items are the icon buttons in the drawer's social footer; the others are the buttons
 * of the social page.
 */
data class SocialItem(
    val title: String?,
    val type: SocialItemType,
    val moreInfo: String?,
    val featuredSocialItem: Boolean
)
