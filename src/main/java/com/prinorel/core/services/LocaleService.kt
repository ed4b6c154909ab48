/*
 * Keeps the app language in a BehaviorSubject on top of Lingver, so observers see the current code
 * and each later change. init must run before any other member, since localeSubject is lateinit. A
 * locale change saves the language through Lingver, reloads the local feed JSON, publishes the new
 * code and reloads the station, recent-song and podcast services. It then clears the activity task
 * and starts SplashActivity with a change flag.
 */
package com.prinorel.core.services

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityCompat
import com.norlazo.FeedManager
import com.prinorel.core.R
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.ui.SplashActivity
import com.yariksoffice.lingver.Lingver
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

object LocaleService {

    const val LANGUAGE_ENGLISH = "en"

    const val LANGUAGE_SPANISH = "es"

    const val LANGUAGE_ENGLISH_COUNTRY = "US"

    private lateinit var localeSubject: BehaviorSubject<String>

    fun init(application: Application) {
        Lingver.init(application)

        localeSubject = BehaviorSubject.create()
        updateState(Lingver.getInstance().getLanguage())
    }

    fun switchLocale(context: Context) {
        // Toggles between the two languages: "en" gives "es", and any other value, including null,
        // gives "en".
        val selectedLocale: String = if (value == LANGUAGE_ENGLISH)
            LANGUAGE_SPANISH
        else
            LANGUAGE_ENGLISH

        changeLocale(context, selectedLocale)
    }

    fun changeLocale(context: Context, newLocale: String) {
        // Asking for the current locale returns early, with no reloads or restart.
        if (newLocale == localeSubject.value) {
            Timber.d("changeLocale, locale already set")
            return
        }

        Lingver.getInstance().setLocale(context, newLocale)
        FeedManager.load(context, context.getString(R.string.local_json), true)

        updateState(newLocale)

        StationManager.reload()
        RecentSongsService.reload()
        PodCastService.reload()

        // The cast throws ClassCastException for any context other than MainActivity, after the
        // locale change and reloads above have already run.
        val mainActivity: MainActivity = (context as MainActivity)
        ActivityCompat.finishAffinity(mainActivity)
        mainActivity.startActivity(
                Intent(context, SplashActivity::class.java)
                        .putExtra("EXTRA_LOCALE_CHANGE", true)
        )
    }

    fun observerState(observer: DisposableObserver<String>): DisposableObserver<String> {
        return localeSubject.subscribeWith(observer)
    }

    val value: String?
        get() = localeSubject.value

    /**
     * Synchronized keeps onNext calls from overlapping when several threads update the state.
     */
    @Synchronized
    private fun updateState(update: String) {
        localeSubject.onNext(update)
    }
}
