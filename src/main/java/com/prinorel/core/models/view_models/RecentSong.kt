/*
 * Holds a played song's title, artist and optional thumbnail URL. thumbnail falls back to the
 * current station's default cover when the URL is null or empty.
 */
package com.prinorel.core.models.view_models

import com.prinorel.core.services.StationManager

class RecentSong(val title: String? = null, val artist: String? = null, var thumbnailUrl: String? = null) {

    val thumbnail: String? get() {
        return if (thumbnailUrl != null && thumbnailUrl!!.isNotEmpty()) {
            thumbnailUrl
        } else {
            StationManager.currentStation.defaultCoverImageURL
        }
    }

    override fun toString(): String {
        return title + artist
    }

}
