package com.prinorel.core.services

import com.prinorel.core.models.view_models.PlayerState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

/**
 * Holds the latest player state, reported by PlayerService and ChromeCastPlayerService. It starts
 * as Idle, so observers such as the play button have a state before anything has played.
 */
object PlayerStateService {

    private val playerStateSubject: BehaviorSubject<PlayerState> = BehaviorSubject.createDefault(PlayerState())

    val value: PlayerState?
        get() = playerStateSubject.value

    /**
     * Delivers states on the main thread. The caller disposes the returned observer.
     */
    fun observerState(observer: DisposableObserver<PlayerState>): DisposableObserver<PlayerState> {
        return playerStateSubject.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    @Synchronized
    fun updateState(state: PlayerState) {
        Timber.d("updateState: %s", state)
        playerStateSubject.onNext(state)
    }
}
