/*
 * Keeps the current station's recent-songs list in a BehaviorSubject that views subscribe to, and
 * fills it from that station's feed. The first access starts a fetch plus a one-minute refresh
 * timer. Each successful fetch emits the converted list and then, when the song-to-image resource
 * flag is set, finds a thumbnail for each song, either from a cache keyed by the song's string
 * form or by a network request. Each thumbnail found re-emits the whole list with that song
 * updated. StationManager calls reload after a station change.
 */
package com.prinorel.core.services

import android.content.res.Resources
import com.norlazo.utils.AppModelHelper
import com.prinorel.core.R
import com.prinorel.core.RadioServersSkinsApp
import com.prinorel.core.extensions.songToImageServiceUrl
import com.prinorel.core.models.view_models.RecentSong
import com.prinorel.core.network.requests.GetRecentSongsRequest
import com.prinorel.core.network.requests.GetSongThumbnailRequest
import com.prinorel.core.network.requests.RequestCallback
import com.prinorel.core.network.responses.recent_songs.rsmediaserver.RecentSongsInterface
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit

object RecentSongsService {

    private val resources: Resources = RadioServersSkinsApp.applicationContext().resources

    /**
     * Holds only the latest list and replays it to each new subscriber; its value is null until
     * the first emission.
     */
    internal val recentSongsSubject: BehaviorSubject<List<RecentSong>> = BehaviorSubject.create()

    /**
     * Thumbnail URLs keyed by RecentSong.toString(), so a song that is still in the feed on a
     * later refresh reuses its URL without a new request.
     */
    internal val songToThumbUrlMap = hashMapOf<String, String>()

    init {

        // Fetches once at start, since the interval below first fires only after 60 seconds.
        configureSongsFetch()

        // refresh the recent songs feed every minute
        Observable.interval(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    configureSongsFetch()
                }
    }

    /**
     * Returns the same observer so the caller can dispose it; it gets the current list first, then
     * every later emission, on the main thread.
     */
    fun observerState(observer: DisposableObserver<List<RecentSong>>): DisposableObserver<List<RecentSong>> {
        return recentSongsSubject.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer)
    }


    fun getValue(): List<RecentSong>? { return recentSongsSubject.value }

    fun getLatest(): RecentSong? {
        // The feed's first entry counts as the latest song; null when no list has arrived or the
        // list is empty.
        return getValue()?.firstOrNull()
    }

    fun reload() {
        // Emitting an empty list first makes observers drop the previous station's songs while the
        // new feed loads.
        recentSongsSubject.onNext(emptyList())
        configureSongsFetch()
    }

    private fun configureSongsFetch() {

        // The URL follows StationManager's current station, so a fetch after changeStation reads
        // the new feed; with no URL for that station nothing is requested.
        val recentSongsUrl = AppModelHelper.getRecentSongsFeedUrl(StationManager.currentStation.stationInd)

        recentSongsUrl?.let {

            GetRecentSongsRequest(it)
                .addCallback(object: RequestCallback<RecentSongsInterface> {
                    override fun onSuccess(result: RecentSongsInterface) {
                        // An empty feed or a failed request emits nothing, so the last list stays
                        // in place.
                        if (result.hasContent()) {
                            val songs = convert(result)
                            recentSongsSubject.onNext(songs)
                            fetchThumbnailsIfNecessary(songs)
                        }
                    }

                    override fun onError(e: Exception) { Timber.e(e) }
                }).execute()
        }

    }

    private fun fetchThumbnailsIfNecessary(songs: List<RecentSong>) {

        if (resources.getBoolean(R.bool.use_song2img)) {

            songs.forEach { song ->

                val cachedThumb = songToThumbUrlMap[song.toString()]

                // A cached non-empty URL is applied at once; a missing or empty entry triggers a
                // request, but only when the song yields an image service URL.
                if (!cachedThumb.isNullOrEmpty()) {

                    updateTrack(song, cachedThumb)

                } else {

                    song.songToImageServiceUrl?.let {

                        GetSongThumbnailRequest(it)
                            .addCallback(object: RequestCallback<String> {
                                override fun onSuccess(result: String) {
                                    songToThumbUrlMap.put(song.toString(), result)
                                    updateTrack(song, result)
                                }

                                override fun onError(e: Exception) {Timber.e(e)}
                            }).execute()
                    }
                }
            }
        }
    }

    /**
     * Sets the URL on the matching song object in place, comparing with ==, then emits a new list
     * holding the same objects so observers get a fresh emission; with no current value it emits
     * an empty list.
     */
    private fun updateTrack(songToUpdate: RecentSong, thumbnailUrl: String?) {
        val recentTracks = ArrayList<RecentSong>()

        getValue()?.let {
            for (song in it) {
                if (song == songToUpdate) {
                    song.thumbnailUrl = thumbnailUrl
                }
                recentTracks.add(song)
            }
        }

        recentSongsSubject.onNext(recentTracks)
    }

    private fun convert(songs: RecentSongsInterface): List<RecentSong> {
        val result = arrayListOf<RecentSong>()

        if (songs.hasContent()) {
            // A null song list from the feed gives an empty result.
            songs.fetchSongs()?.forEach { song ->
                result.add(RecentSong(song.title, song.artist, song.thumbnailUrl))
            }
        }

        return result
    }
}
