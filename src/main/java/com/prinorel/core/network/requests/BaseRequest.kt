package com.prinorel.core.network.requests

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * One HTTP call whose answer is parsed into a T. execute() runs the call and the parsing on an IO
 * thread and hands the outcome to the callbacks on the main thread. An answer whose status is not
 * 2xx (so every status >= 400) and a parse failure both reach onError.
 */
abstract class BaseRequest<T : Any>(protected val url: String) {

    private val callbacks = mutableListOf<RequestCallback<T>>()

    fun addCallback(callback: RequestCallback<T>): BaseRequest<T> {
        callbacks.add(callback)
        return this
    }

    fun execute() {
        Single.fromCallable { load() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> callbacks.forEach { it.onSuccess(result) } },
                { error ->
                    val e = error as? Exception ?: Exception(error)
                    callbacks.forEach { it.onError(e) }
                }
            )
    }

    /**
     * Opens the connection; a GET unless overridden. Subclasses that send a body write it here.
     */
    protected open fun openConnection(): HttpURLConnection {
        return (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = TIMEOUT_MILLIS
            readTimeout = TIMEOUT_MILLIS
        }
    }

    /**
     * Turns the body of a 2xx answer into the result; throwing here reaches onError.
     */
    protected abstract fun parse(body: String): T

    private fun load(): T {
        val connection = openConnection()
        try {
            val status = connection.responseCode
            if (status !in 200..299) {
                throw IOException("HTTP $status from $url")
            }
            val body = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            return parse(body)
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        const val TIMEOUT_MILLIS = 15_000
    }
}
