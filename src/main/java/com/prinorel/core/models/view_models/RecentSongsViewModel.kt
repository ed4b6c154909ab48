/*
 * Exposes recently played songs as LiveData from one of two RxJava sources, chosen by a boolean
 * resource. On the first read of recentSongs, the lazy backing data subscribes either to
 * RecentSongsService for whole lists or to IcyStreamTrackService for single tracks read from the
 * stream. Each subscription is kept in a CompositeDisposable that is disposed when the ViewModel
 * is cleared.
 */
package com.prinorel.core.models.view_models

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prinorel.core.R
import com.prinorel.core.RadioServersSkinsApp
import com.prinorel.core.services.IcyStreamTrackService
import com.prinorel.core.services.RecentSongsService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class RecentSongsViewModel : ViewModel() {

    private val resources: Resources = RadioServersSkinsApp.applicationContext().resources
    private val disposables = CompositeDisposable()

    private val recentSongsData: MutableLiveData<List<RecentSong>> by lazy {
        MutableLiveData<List<RecentSong>>().also {
            if (resources.getBoolean(R.bool.get_track_info_from_stream)) {
                subscribeToSongFromStreamFetch()
            } else {
                subscribeToSongsFetch()
            }
        }
    }

    val recentSongs: LiveData<List<RecentSong>>
        get() = recentSongsData

    /*
    * Listen if there are recent songs changes
    * */
    private fun subscribeToSongsFetch() {
        val o = object : DisposableObserver<List<RecentSong>>() {
            override fun onNext(update: List<RecentSong>) {
                // setValue is used here, and LiveData allows it only on the main thread.
                recentSongsData.value = update
            }

            override fun onError(e: Throwable) {
                // Errors are only printed, so the last list stays shown.
                e.printStackTrace()
            }

            override fun onComplete() {}
        }
        disposables.add(RecentSongsService.observerState(o))
    }

    /*
    * Listen if there are recent songs changes using the from-stream embedded method
    * */
    private fun subscribeToSongFromStreamFetch() {
        val o = object : DisposableObserver<RecentSong>() {
            override fun onNext(update: RecentSong) {
                // Each stream track replaces the list with a one-element list, and postValue
                // allows this from any thread.
                recentSongsData.postValue(listOf(update))
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onComplete() {}
        }
        disposables.add(IcyStreamTrackService.observerState(o))
    }

    override fun onCleared() {
        // Disposing stops both kinds of subscription, so the observers no longer update this
        // ViewModel's data.
        disposables.dispose()
    }
}
