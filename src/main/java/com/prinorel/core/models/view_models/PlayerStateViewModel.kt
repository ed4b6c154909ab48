/*
 * Subscribes to PlayerStateService while the view model is built and copies each emitted
 * PlayerState into stateData, which views read through state. onCleared disposes that
 * subscription.
 */
package com.prinorel.core.models.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prinorel.core.services.PlayerStateService
import io.reactivex.observers.DisposableObserver
import timber.log.Timber

/**
 * Exposes PlayerStateService to views as LiveData, for as long as the view model lives.
 */
class PlayerStateViewModel : ViewModel() {

    private val stateData = MutableLiveData<PlayerState>()

    val state: LiveData<PlayerState>
        get() = stateData

    private val stateObserver = PlayerStateService.observerState(object : DisposableObserver<PlayerState>() {
        override fun onNext(update: PlayerState) {
            // setValue must run on the main thread, so emissions are expected there.
            stateData.value = update
        }

        override fun onError(e: Throwable) {
            Timber.e(e)
        }

        override fun onComplete() {}
    })

    override fun onCleared() {
        stateObserver.dispose()
    }
}
