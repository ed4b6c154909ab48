/*
 * Holds the latest app feed text in a BehaviorSubject, which replays its last value to each new
 * subscriber. fetchLatest downloads the feed from the configured URL and pushes the result.
 * observerFeed attaches observers, which receive values on the main thread.
 */
package com.prinorel.core.services

import android.text.TextUtils
import com.prinorel.core.R
import com.prinorel.core.RadioServersSkinsApp
import com.prinorel.core.network.requests.FetchFeedRequest
import com.prinorel.core.network.requests.RequestCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

object AppFeedService {

    val appFeedSubject : BehaviorSubject<String> = BehaviorSubject.create<String>()

    /**
     * Returns the same observer, so the caller can dispose it later.
     */
    fun observerFeed(observer : DisposableObserver<String>) : DisposableObserver<String> {
        return appFeedSubject.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun fetchLatest() {
        val feedUrl = RadioServersSkinsApp.applicationContext().getString(R.string.app_feed_url)
        Timber.d("fetchLatest feedUrl: $feedUrl")
        if (TextUtils.isEmpty(feedUrl)) {
            // With no URL configured an empty string is still emitted, so observers waiting on the
            // subject still get a value.
            appFeedSubject.onNext("")
            return
        }

        FetchFeedRequest(feedUrl)
            .addCallback(object : RequestCallback<String> {
                override fun onSuccess(result: String) {
                    appFeedSubject.onNext(result)
                    Timber.d("FetchFeedRequest, onSuccess")
                }

                override fun onError(e: Exception) {
                    // An empty string, as when no feed URL is configured: observers go on with the
                    // model they have, and the subject stays open for later fetches.
                    appFeedSubject.onNext("")
                }

            })
            .execute()
    }
}
