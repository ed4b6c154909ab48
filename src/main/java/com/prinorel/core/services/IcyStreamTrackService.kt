/*
 * Reads the current station's stream metadata on an IO coroutine at startup and again every 60
 * seconds, then publishes the track title and artist with a thumbnail URL through a
 * BehaviorSubject. Each read re-resolves the stream URL from StationManager.currentStation, so a
 * station change is picked up on the next tick. A thumbnail URL is served from an in-memory cache
 * when one is stored, and is otherwise requested and cached on success. Observers attach through
 * observerState and get the latest track right away.
 */
package com.prinorel.core.services

import com.norlazo.utils.AppModelHelper
import com.prinorel.core.extensions.songToImageServiceUrl
import com.prinorel.core.models.view_models.RecentSong
import com.prinorel.core.network.requests.GetSongThumbnailRequest
import com.prinorel.core.network.requests.RequestCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

object IcyStreamTrackService {
    /**
     * A BehaviorSubject replays the most recent song to each new subscriber, so late observers
     * don't wait for the next poll.
     */
    internal var icyStreamTrackSubject = BehaviorSubject.create<RecentSong>()
    /**
     * Keys are the toString of a song built with an empty thumbnail, and entries are only written
     * after a successful thumbnail request.
     */
    private val songToThumbUrlMap = hashMapOf<String, String>()

    init {
        configureSongsFetch()

        // Re-read the stream metadata every minute
        Observable.interval(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { configureSongsFetch() }
    }

    fun observerState(observer: DisposableObserver<RecentSong>) = icyStreamTrackSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)!!

    /**
     * When no stream URL exists for the station index, the fetch is skipped for this tick; the
     * metadata pair is read as title first and artist second.
     */
    private fun configureSongsFetch() {
        AppModelHelper
                .getRadioStreamUrl(StationManager.currentStation.stationInd)?.let {
                    CoroutineScope(Dispatchers.IO).launch {
                        IcyStreamMetaRetriever(URL(it))
                                .retrieveMetadata()
                                ?.let { metadata ->
                                    fetchThumbnailIfNecessary(RecentSong(metadata.first, metadata.second, ""))
                                }
                    }
                }
    }

    private fun fetchThumbnailIfNecessary(song: RecentSong) {
        songToThumbUrlMap[song.toString()]?.let { url ->
            if (url.isNotEmpty()) {
                icyStreamTrackSubject.onNext(RecentSong(song.title, song.artist, url))
                return
            }
        }

        song.songToImageServiceUrl?.let {
            GetSongThumbnailRequest(it)
                    .addCallback(object : RequestCallback<String> {
                        override fun onSuccess(result: String) {
                            songToThumbUrlMap[song.toString()] = result
                            icyStreamTrackSubject.onNext(RecentSong(song.title, song.artist, result))
                        }

                        // Failures are only logged, so the subject keeps showing the previous
                        // song.
                        override fun onError(e: Exception) {
                            Timber.e(e)
                        }
                    })
                    .execute()
        }
    }
}
