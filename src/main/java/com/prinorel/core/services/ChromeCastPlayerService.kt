/*
 * Connects the app's playback controls to a Cast session and turns Cast status changes back into
 * player states. The manager exists only when a ChromeCast model is configured; otherwise
 * isSupported is false and the control methods do nothing. When the manager asks for media,
 * getStreamMediaInfo builds either a live radio item for the current station or a buffered podcast
 * item, and records which one it built in currentPlayingContent. reloadRequired compares that
 * record with podcastToCast, and with the one-shot forceReload set by setPodCastToCast, to decide
 * whether Play must load new media or only resume. Status callbacks publish the matching state to
 * PlayerStateService.
 */
package com.prinorel.core.services

import android.net.Uri
import android.text.TextUtils
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.common.images.WebImage
import com.norlazo.utils.AppModelHelper
import com.prinorel.chromecast.ChromeCastPlayerCallback
import com.prinorel.chromecast.helpers.ChromeCastManager
import com.prinorel.core.R
import com.prinorel.core.RadioServersSkinsApp
import com.prinorel.core.models.view_models.PlayerState
import com.prinorel.core.models.view_models.Podcast
import com.prinorel.core.utils.ContentType
import com.prinorel.core.utils.PlayerAction
import com.prinorel.core.utils.fireContentAgnosticAction
import org.json.JSONObject
import timber.log.Timber

object ChromeCastPlayerService : ChromeCastPlayerCallback {

    /**
     * Stays null unless a ChromeCast model is present, which is why every use goes through a safe
     * call.
     */
    var chromeCastManager: ChromeCastManager?
    var currentPlayingContent: ContentType = ContentType.Null
    private var podcastToCast: Podcast? = null
    /**
     * Set by setPodCastToCast and consumed by the next reloadRequired check.
     */
    private var forceReload = false

    init {
        chromeCastManager = null

        AppModelHelper.getChromeCastModel()?.let {
            chromeCastManager = ChromeCastManager.getInstance()
                .init(RadioServersSkinsApp.applicationContext(), it.appId)
                .setCallback(this)
        }
    }

    fun isSupported(): Boolean {
        return chromeCastManager?.isEnabled()?: false
    }

    /**
     * Play loads fresh media when the content has changed and otherwise resumes; any other action
     * toggles the current playing state.
     */
    fun handleLocalAction(action: PlayerAction) {
        if(!isSupported()) return

        when (action) {
            PlayerAction.Play -> {
                if (reloadRequired()) {
                    chromeCastManager?.reloadIfEnabled()
                } else {
                    chromeCastManager?.togglePlayingState()
                }
            }

            else -> {
                chromeCastManager?.togglePlayingState()
            }
        }
    }

    fun stopAndReload() {
        chromeCastManager?.reloadIfEnabled()
    }

    /**
     * A null podcastToCast means radio: a live stream of the current station, with title, subtitle
     * and image taken from its station entry. Otherwise the podcast's own title, description and
     * stream URL are sent as a buffered item, and its thumbnail falls back to the station image
     * when it has none.
     */
    override fun getStreamMediaInfo(): MediaInfo {
        if (podcastToCast == null) {
            currentPlayingContent = ContentType.Radio

            val trackMetaData = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)

            AppModelHelper.getChromeCastModel()?.let {
                val station = it.getStation(StationManager.currentStation.stationInd)
                if(station != null) {
                    trackMetaData.putString(MediaMetadata.KEY_TITLE, station.title)
                    trackMetaData.putString(MediaMetadata.KEY_ARTIST, station.subTitle)
                    trackMetaData.addImage(getTrackImage(station.imageURL))
                    // The custom receiver gets the station's recent-songs feed URL and the element
                    // names to read from that feed, as a JSON string under its own metadata key.
                    if (RadioServersSkinsApp.applicationContext().resources.getBoolean(R.bool.uses_custom_chromecast_receiver)) {
                        trackMetaData.putString(
                            "radioservers.customReceiverInfo",
                            getCustomReceiverInfo().toString()
                        )
                    }
                }
            }

            // A missing stream URL becomes an empty string, so the builder still gets a value.
            val mediaUrl: String = AppModelHelper.getRadioStreamUrl(StationManager.currentStation.stationInd) ?: ""
            return MediaInfo.Builder(mediaUrl)
                .setContentType("audio/mpeg")
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setMetadata(trackMetaData)
                .build()
        }

        currentPlayingContent = ContentType.PodCast

        val trackMetaData = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
        trackMetaData.putString(MediaMetadata.KEY_TITLE, podcastToCast?.title ?: "")
        trackMetaData.putString(MediaMetadata.KEY_ARTIST, podcastToCast?.desc ?: "")

        AppModelHelper.getChromeCastModel()?.let {
            val station = it.getStation(StationManager.currentStation.stationInd)
            if (station != null) {
                val thumbUrl = podcastToCast?.thumbnailUrl
                val thumbImage = if (thumbUrl != null) {
                    getTrackImage(thumbUrl)
                } else {
                    getTrackImage(station.imageURL)
                }

                trackMetaData.addImage(thumbImage)
            }
        }

        val mediaUrl: String = podcastToCast?.streamUrl?: ""
        return MediaInfo.Builder(mediaUrl)
            .setContentType("audio/mpeg")
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setMetadata(trackMetaData)
            .build()
    }

    private fun getCustomReceiverInfo(): JSONObject {
        val customReceiverInfo = JSONObject()
        customReceiverInfo.put("feedURL", AppModelHelper.getRecentSongsFeedUrl(StationManager.currentStation.stationInd))
        customReceiverInfo.put("parentElementName", "item")
        customReceiverInfo.put("titleElementName", "title")
        customReceiverInfo.put("subtitleElementName", "description")
        customReceiverInfo.put("imageURLElementName", "media:thumbnail")
        customReceiverInfo.put("imageURLAttrName", "url")
        return customReceiverInfo
    }

    override fun chromeCastStateChange(playbackState: Int) {
        Timber.d("chromeCastStateChange playbackState: %s", playbackStateToString(playbackState))
        when (playbackState) {
            // When the Cast player goes idle while the app still shows Playing, a Stop action is
            // fired before the state is set to Idle.
            MediaStatus.PLAYER_STATE_IDLE -> {
                PlayerStateService.value?.let {
                    if(it.state == PlayerState.State.Playing) {
                        PlayerAction.Stop.tag = "ChromeCastPlayerService"
                        fireContentAgnosticAction(PlayerAction.Stop)
                    }
                }

                PlayerStateService.updateState(PlayerState(currentPlayingContent, PlayerState.State.Idle, true))
            }
            MediaStatus.PLAYER_STATE_PAUSED -> PlayerStateService.updateState(PlayerState(currentPlayingContent, PlayerState.State.Paused, true))
            MediaStatus.PLAYER_STATE_PLAYING ->  PlayerStateService.updateState(PlayerState(currentPlayingContent,PlayerState.State.Playing, true))
            // States not listed, such as PLAYER_STATE_UNKNOWN, leave the player state unchanged.
            MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.PLAYER_STATE_LOADING ->
                PlayerStateService.updateState(PlayerState(currentPlayingContent, PlayerState.State.Loading, true))
        }
    }

    /**
     * Resets the content to Null, for which reloadRequired reports no reload unless forceReload is
     * set. It publishes Idle with the last argument false, where the status callbacks pass true.
     */
    override fun onSessionEnded() {
        currentPlayingContent = ContentType.Null
        PlayerStateService.updateState(PlayerState(currentPlayingContent, PlayerState.State.Idle, false))
    }

    fun onActivityResumed() {
        if(isSupported()) {
            chromeCastManager?.onActivityResumed()
        }
    }

    fun onActivityPaused() {
        if(isSupported()) {
            chromeCastManager?.onActivityPaused()
        }
    }

    /**
     * Passing null turns the next Play back to radio; either way, the next Play reloads.
     */
    fun setPodCastToCast(podCastToCast: Podcast?) {
        podcastToCast = podCastToCast
        forceReload = true
    }

    private fun getTrackImage(trackThumbUrl: String) : WebImage {
        return when {
            TextUtils.isEmpty(trackThumbUrl) -> {
                // An empty thumbnail URL falls back to a cover image bundled as a resource.
                val defaultTrackImageUri = Uri.parse("android.resource://com.voh.android/drawable/defaultcover1")
                WebImage(defaultTrackImageUri)
            }
            else ->  {
                WebImage(Uri.Builder().encodedPath(trackThumbUrl).build())
            }
        }
    }

    private fun playbackStateToString(state: Int) : String {
        return when (state) {
            MediaStatus.PLAYER_STATE_UNKNOWN -> "PLAYER_STATE_UNKNOWN"
            MediaStatus.PLAYER_STATE_IDLE -> "PLAYER_STATE_IDLE"
            MediaStatus.PLAYER_STATE_PLAYING -> "PLAYER_STATE_PLAYING"
            MediaStatus.PLAYER_STATE_PAUSED -> "PLAYER_STATE_PAUSED"
            MediaStatus.PLAYER_STATE_BUFFERING -> "PLAYER_STATE_BUFFERING"
            MediaStatus.PLAYER_STATE_LOADING -> "PLAYER_STATE_LOADING"
            else -> "UNKNOWN: $state"
        }
    }

    /**
     * Without forceReload, a reload is needed when the recorded content no longer matches
     * podcastToCast: Radio with a podcast set, or PodCast with none. Example: while radio is
     * casting, setPodCastToCast(p) makes the next Play reload; later Plays find PodCast content
     * with a podcast set and only toggle.
     */
    private fun reloadRequired() : Boolean {
        if(forceReload) {
            forceReload = false
            return true
        }

        return when(currentPlayingContent) {
            ContentType.Radio -> {
                podcastToCast != null
            }
            ContentType.PodCast -> {
                podcastToCast == null
            }
            else -> {
                false
            }
        }
    }
}
