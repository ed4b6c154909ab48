/*
 * Tracks which station is selected, saving its index in shared preferences and publishing changes
 * through a BehaviorSubject. Initialization and reload read the saved index, defaulting to 0, then
 * pick the station's default cover and prefetch the selector images. changeStation updates the
 * station, notifies subscribers, saves the choice, reloads recent songs for the new station and
 * restarts playback on the phone or on Chromecast.
 */
package com.prinorel.core.services

import com.norlazo.models.Station
import com.norlazo.utils.AppModelHelper
import com.prinorel.core.R
import com.prinorel.core.RadioServersSkinsApp
import com.prinorel.core.utils.PlayerAction
import com.prinorel.core.utils.SharedPrefsHelper
import com.prinorel.core.utils.SharedPrefsHelper.PREF_KEYS
import com.prinorel.core.utils.fireRadioAction
import com.prinorel.core.utils.isChromeCastActive
import com.prinorel.core.utils.isRadioPlaying
import com.prinorel.core.utils.preFetchImageIfNecessary
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

object StationManager {

    private val stationSubject: BehaviorSubject<Station> = BehaviorSubject.create()

    /**
     * True only while more than one station exists and no station has been picked yet.
     */
    var stationNotChosen: Boolean = true

    @JvmStatic
    var currentStation: Station

    @JvmStatic
    var currentStationDefaultThumbnailRes: Int = R.drawable.defaultcover1

    init {
        // -1 is the default here so that a missing preference can be detected; with 3 stations and
        // no saved value this gives true, while the station itself falls back to index 0 below.
        stationNotChosen = hasMultipleStations() && SharedPrefsHelper.getInt(PREF_KEYS.STATION_SELECTION, -1) == -1

        currentStation = AppModelHelper.getStation(
            SharedPrefsHelper.getInt(PREF_KEYS.STATION_SELECTION, 0)
        )

        currentStationDefaultThumbnailRes = getDefaultThumbnailRes()

        preFetchStationImagesIfNecessary()
    }

    fun reload() {
        // Unlike changeStation, this emits nothing on the subject.
        currentStation = AppModelHelper.getStation(
            SharedPrefsHelper.getInt(PREF_KEYS.STATION_SELECTION, 0)
        )

        currentStationDefaultThumbnailRes = getDefaultThumbnailRes()

        preFetchStationImagesIfNecessary()
    }

    fun observerState(observer: DisposableObserver<Station>): DisposableObserver<Station> {
        return stationSubject.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun changeStation(newInd: Int) {
        // Indexes at or past the station count are ignored.
        if (newInd >= AppModelHelper.getStationCount()) return

        stationNotChosen = false
        currentStation = AppModelHelper.getStation(newInd)
        stationSubject.onNext(currentStation)
        SharedPrefsHelper.setInt(PREF_KEYS.STATION_SELECTION, newInd)

        // Must run after currentStation is assigned, because the recent-songs fetch builds its URL
        // from it.
        RecentSongsService.reload()

        currentStationDefaultThumbnailRes = getDefaultThumbnailRes()

        val radioState = PlayerStateService.value

        // Play is fired again only when the radio is already playing, which moves playback to the
        // new station without starting a stopped player.
        radioState?.let { if (isRadioPlaying(it)) fireRadioAction(PlayerAction.Play) }

        if (isChromeCastActive()) {
            ChromeCastPlayerService.stopAndReload()
        }
    }

    @JvmStatic
    fun hasMultipleStations(): Boolean {
        return (AppModelHelper.getStationCount() > 1)
    }

    fun getRecentSongFormat(): String {
        // Stations after the first use the alternate format unless that string resource is empty.
        if (currentStation.stationInd > 0) {
            val fmtStr = RadioServersSkinsApp.applicationContext().getString(R.string.recent_songs_format_other)

            if (fmtStr.isNotEmpty()) return fmtStr
        }
        return RadioServersSkinsApp.applicationContext().getString(R.string.recent_songs_format)
    }

    private fun getDefaultThumbnailRes(): Int {

        if (currentStation.stationInd > 0) {
            // The drawable is looked up by name, so a build without defaultcover2 gets 0 and falls
            // back to defaultcover1.
            val thumbResId = RadioServersSkinsApp.applicationContext().resources.getIdentifier(
                    "defaultcover2",
                    "drawable",
                    RadioServersSkinsApp.applicationContext().packageName
            )

            if (thumbResId != 0) return thumbResId
        }
        return R.drawable.defaultcover1
    }

    private fun preFetchStationImagesIfNecessary() {
        // Selector images are needed only when there is a choice of stations.
        if (AppModelHelper.getStationCount() > 1) {

            for (i in 0 until AppModelHelper.getStationCount()) {
                preFetchImageIfNecessary(
                        RadioServersSkinsApp.applicationContext(),
                        AppModelHelper.getStation(i).stationSelectorImageURL)
            }
        }
    }
}
