/*
 * Sets up process-wide services at start: logging, the feed loaded from a JSON path in resources,
 * a Room database, Firebase, locale handling and, when enabled, the Chromecast manager. The
 * companion exposes the database and application context, which are set only once the instance
 * exists and onCreate has run.
 */
package com.prinorel.core

import android.content.Context
import androidx.multidex.MultiDexApplication
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.norlazo.FeedManager
import com.norlazo.utils.AppModelHelper
import com.prinorel.core.room.AppDatabase
import com.prinorel.core.services.ChromeCastPlayerService
import com.prinorel.core.services.LocaleService
import io.reactivex.plugins.RxJavaPlugins
import timber.log.Timber

class RadioServersSkinsApp : MultiDexApplication() {

    companion object {
        private var instance: RadioServersSkinsApp? = null
        private var db : AppDatabase? = null
        var wasLaunchedFromNotification = false
        val appDatabase get() = db
        /**
         * Throws if called before the application instance has been created.
         */
        fun applicationContext(): Context =  instance!!.applicationContext
    }
    
    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        val jsonFilePath = getString(R.string.local_json)
        FeedManager.load(this, jsonFilePath)
        // On a schema change the database is rebuilt rather than migrated, so stored rows are
        // lost.
        db = Room.databaseBuilder(this, AppDatabase::class.java, AppDatabase.DB_NAME)
            .fallbackToDestructiveMigration()
            .build()
        FirebaseApp.initializeApp(this)
        LocaleService.init(this)
        if (AppModelHelper.hasChromeCast()) {
            ChromeCastPlayerService.chromeCastManager
        }
        // RxJava errors that reach the global handler are logged instead of going to the default
        // handler.
        RxJavaPlugins.setErrorHandler { Timber.e(it?.message ?: "RxJavaPlugins.setErrorHandler") }
    }
}
