package com.prinorel.core.models.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prinorel.core.network.responses.podcasts.PodcastListInterface
import com.prinorel.core.services.PodCastService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class PodcastsViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * The first read of podcasts subscribes to PodCastService and fetches the station's podcast
     * sections, so each opened podcast page shows fresh lists.
     */
    private val podcastsData: MutableLiveData<Map<String, PodcastListInterface>> by lazy {
        MutableLiveData<Map<String, PodcastListInterface>>().also { data ->
            disposables.add(PodCastService.observerState(object : DisposableObserver<Map<String, PodcastListInterface>>() {
                override fun onNext(update: Map<String, PodcastListInterface>) {
                    data.value = update
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {}
            }))
            PodCastService.fetchPodcasts()
        }
    }

    /**
     * Podcast lists keyed by section feed URL.
     */
    val podcasts: LiveData<Map<String, PodcastListInterface>>
        get() = podcastsData

    override fun onCleared() {
        disposables.dispose()
    }
}
