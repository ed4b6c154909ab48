package com.prinorel.core.models.view_models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One episode of a podcast feed.
 */
@Parcelize
data class Podcast(
    val title: String?,
    val desc: String?,
    val thumbnailUrl: String?,
    val streamUrl: String?
) : Parcelable
