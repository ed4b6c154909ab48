package com.prinorel.core.network.requests

/**
 * Receives the outcome of a request, on the main thread.
 */
interface RequestCallback<T> {

    fun onSuccess(result: T)

    fun onError(e: Exception)
}
