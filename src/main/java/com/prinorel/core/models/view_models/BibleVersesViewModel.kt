/*
 * Fetches Bible verses for the current station and exposes them as LiveData. The backing data is
 * lazy, so the request starts on the first read of bibleVerses. If the station has no verses URL,
 * nothing is requested.
 */
package com.prinorel.core.models.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlazo.utils.AppModelHelper
import com.prinorel.core.network.requests.GetBibleVersesRequest
import com.prinorel.core.network.requests.RequestCallback
import com.prinorel.core.network.responses.bible_verse.BibleVerseListContent
import com.prinorel.core.services.StationManager
import timber.log.Timber

class BibleVersesViewModel : ViewModel() {

    private val bibleVersesData: MutableLiveData<BibleVerseListContent> by lazy {
        MutableLiveData<BibleVerseListContent>().also {
            fetchBibleVerses()
        }
    }

    val bibleVerses: LiveData<BibleVerseListContent>
        get() = bibleVersesData

    private fun fetchBibleVerses() {
        AppModelHelper.getBibleVersesUrl(StationManager.currentStation.stationInd)?.let {
            GetBibleVersesRequest(it)
                .addCallback(object : RequestCallback<BibleVerseListContent> {
                    override fun onSuccess(result: BibleVerseListContent) {
                        // postValue lets the callback run off the main thread.
                        bibleVersesData.postValue(result)
                    }

                    override fun onError(e: Exception) {
                        // Errors are only logged, so the LiveData keeps no value.
                        Timber.e(e)
                    }
                }).execute()
        }
    }

}
