package com.prinorel.core.extensions

import com.prinorel.core.models.view_models.RecentSong
import java.net.URLEncoder

/**
 * The song-image service; GetSongThumbnailRequest reads its answer.
 */
private const val SONG_TO_IMAGE_SERVICE_URL = "http://localhost:8090/song2img"

/**
 * The song-image service URL that looks this song up by title and artist, or null when the song
 * has neither.
 */
val RecentSong.songToImageServiceUrl: String?
    get() {
        if (title.isNullOrBlank() && artist.isNullOrBlank()) {
            return null
        }
        val encodedTitle = URLEncoder.encode(title.orEmpty(), "UTF-8")
        val encodedArtist = URLEncoder.encode(artist.orEmpty(), "UTF-8")
        return "$SONG_TO_IMAGE_SERVICE_URL?title=$encodedTitle&artist=$encodedArtist"
    }
