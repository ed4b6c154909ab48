package com.prinorel.core.services

import com.norlazo.models.menuItems.OnDemandMenuItemModel
import com.norlazo.utils.AppModelHelper
import com.prinorel.core.network.requests.GetPodcastsRequest
import com.prinorel.core.network.responses.podcasts.PodcastListInterface
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

/**
 * Holds the fetched podcast lists of the current station's on-demand sections, keyed by feed URL.
 */
object PodCastService {

    /**
     * Replays the latest map to new subscribers; holds no value until the first emission.
     */
    internal val podcastsSubject: BehaviorSubject<Map<String, PodcastListInterface>> = BehaviorSubject.create()

    fun observerState(observer: DisposableObserver<Map<String, PodcastListInterface>>): DisposableObserver<Map<String, PodcastListInterface>> {
        return podcastsSubject.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer)
    }

    /**
     * Fetches every on-demand section feed of the current station; each list that arrives goes
     * through PodCastFetchCallback to update.
     */
    fun fetchPodcasts() {
        val feedUrls = AppModelHelper.getMenuItemsByStation(StationManager.currentStation.stationInd)
                ?.filterIsInstance<OnDemandMenuItemModel>()
                ?.flatMap { it.sections }
                ?.mapNotNull { it.feedURL }
                ?.distinct()
                .orEmpty()
        Timber.d("fetchPodcasts feedUrls: $feedUrls")

        feedUrls.forEach {
            GetPodcastsRequest(it).addCallback(PodCastFetchCallback()).execute()
        }
    }

    /**
     * Drops the lists of the old model (the sections may differ after a reload) and fetches anew.
     */
    fun reload() {
        podcastsSubject.onNext(emptyMap())
        fetchPodcasts()
    }

    /**
     * Stores a fetched list under its feed URL, replacing the section's previous list.
     */
    @Synchronized
    fun update(list: PodcastListInterface) {
        podcastsSubject.onNext(podcastsSubject.value.orEmpty() + (list.feedUrl to list))
    }
}
