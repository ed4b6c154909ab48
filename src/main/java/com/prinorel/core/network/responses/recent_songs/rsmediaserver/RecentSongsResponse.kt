package com.prinorel.core.network.responses.recent_songs.rsmediaserver

/**
 * The songs of a recent-songs feed, in feed order.
 */
class RecentSongsResponse(private val songs: List<RecentSongItem>) : RecentSongsInterface {

    override fun hasContent(): Boolean = songs.isNotEmpty()

    override fun fetchSongs(): List<RecentSongItem> = songs
}

/**
 * One item of the feed; a missing or empty element gives null.
 */
data class RecentSongItem(val title: String?, val artist: String?, val thumbnailUrl: String?)
