/*
 * Receives podcast list request results, passes each successful list to PodCastService.update, and
 * logs failures through Timber.
 */
package com.prinorel.core.services

import com.prinorel.core.network.requests.RequestCallback
import com.prinorel.core.network.responses.podcasts.PodcastListInterface

import timber.log.Timber

class PodCastFetchCallback : RequestCallback<PodcastListInterface> {

    override fun onSuccess(result: PodcastListInterface) {
        PodCastService.update(result)
    }

    override fun onError(e: Exception) {
        Timber.e(e)
    }
}
