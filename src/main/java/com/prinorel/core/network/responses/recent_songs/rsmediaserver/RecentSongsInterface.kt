package com.prinorel.core.network.responses.recent_songs.rsmediaserver

/**
 * A parsed recent-songs feed; the first song is the most recent one.
 */
interface RecentSongsInterface {

    fun hasContent(): Boolean

    fun fetchSongs(): List<RecentSongItem>?
}
