/*
 * Turns player commands from the UI into intents for PlayerService, or into calls on
 * ChromeCastPlayerService when the current player state marks a cast session. All state checks
 * read PlayerStateService.value, and a null value counts as idle and not playing. Every intent
 * goes through fireAction, which starts PlayerService as a foreground service on Android O and
 * above.
 */
package com.prinorel.core.utils

import android.content.Intent
import android.os.Build

import com.norlazo.utils.AppModelHelper
import com.prinorel.core.RadioServersSkinsApp
import com.prinorel.core.models.view_models.PlayerState
import com.prinorel.core.models.view_models.Podcast
import com.prinorel.core.services.ChromeCastPlayerService
import com.prinorel.core.services.PlayerService
import com.prinorel.core.services.PlayerStateService
import com.prinorel.core.services.StationManager

import timber.log.Timber

/**
 * Both the content type and the Playing state must match, so paused radio gives false.
 */
fun isRadioPlaying(currentState: PlayerState?) =
    (currentState != null && currentState.contentType == ContentType.Radio && currentState.state == PlayerState.State.Playing)

fun isPodCastPlaying(currentState: PlayerState?) =
    (currentState != null && currentState.contentType == ContentType.PodCast && currentState.state == PlayerState.State.Playing)

fun isChromeCastActive() = PlayerStateService.value?.viaChromeCast == true

fun isAnythingPlaying () = PlayerStateService.value?.let { value -> isRadioPlaying(value) || isPodCastPlaying(value) } == true

/**
 * A null state, as before any playback, counts as idle.
 */
private fun isPlayerIdle() = PlayerStateService.value == null || PlayerStateService.value?.state == PlayerState.State.Idle

private fun actionMatchesCurrentState(action: PlayerAction): Boolean {
    val value = PlayerStateService.value
    if (value != null && value.state == PlayerState.State.Playing) {
        PlayerAction.Play
    }
    return true
}

/**
 * When no station has been chosen, the call does nothing unless forceIfStationNotSelected is set.
 * In that case station 0 is chosen first.
 */
fun fireRadioAction(action: PlayerAction, forceIfStationNotSelected: Boolean = false, ) {
    // This runs before the cast check, so it happens on both the cast and local paths.
    ChromeCastPlayerService.setPodCastToCast(null) // clear any podcast queued for casting
    if(isChromeCastActive()) {
        Timber.d("fireRadioAction, isChromeCastActive()")
        ChromeCastPlayerService.handleLocalAction(action)
        return
    }

    if (StationManager.stationNotChosen) {
        Timber.d("fireRadioAction, StationManager.stationNotChosen == true")
        if (forceIfStationNotSelected) {
            StationManager.changeStation(0)
        } else {
            return
        }
    }

    val i = Intent(RadioServersSkinsApp.applicationContext(), PlayerService::class.java)
    i.putExtra(PlayerService.EXTRA_CONTENT_TYPE, ContentType.Radio)
    i.putExtra(PlayerService.EXTRA_ACTION, action)
    // The stream URL is looked up from the station index current at the moment of the call.
    i.putExtra(PlayerService.EXTRA_SOURCE_URL, AppModelHelper.getRadioStreamUrl(StationManager.currentStation.stationInd))
    fireAction(i)
}

/**
 * All episode metadata travels as extras, so PlayerService receives the stream URL, title,
 * description and thumbnail in one intent.
 */
fun firePodCastAction(action: PlayerAction, podCast: Podcast, ) {
    if(isChromeCastActive()) {
        Timber.d("firePodCastAction, isChromeCastActive()")
        ChromeCastPlayerService.handleLocalAction(action)
        return
    }

    val i = Intent(RadioServersSkinsApp.applicationContext(), PlayerService::class.java)
    i.putExtra(PlayerService.EXTRA_CONTENT_TYPE, ContentType.PodCast)
    i.putExtra(PlayerService.EXTRA_ACTION, action)
    i.putExtra(PlayerService.EXTRA_SOURCE_URL, podCast.streamUrl)
    i.putExtra(PlayerService.EXTRA_PODCAST_TITLE, podCast.title)
    i.putExtra(PlayerService.EXTRA_PODCAST_DESC, podCast.desc)
    i.putExtra(PlayerService.EXTRA_PODCAST_THUMB_URL, podCast.thumbnailUrl)
    fireAction(i)
}

/**
 * Only the action is sent, with no content type or source URL. The idle check runs before the cast
 * check, so an idle state drops the action even when casting.
 */
fun fireContentAgnosticAction(action: PlayerAction) {
    if(isPlayerIdle()) {
        Timber.d("fireContentAgnosticAction, isPlayerIdle()")
        return
    }
    val state = PlayerStateService.value
    Timber.d("fireContentAgnosticAction(source:%s), current PlayerState is: %s", action.toString(), state?.toString())

    if(isChromeCastActive()) {
        Timber.d("fireContentAgnosticAction, isChromeCastActive()")
        ChromeCastPlayerService.handleLocalAction(action)
        return
    }
    val i = Intent(RadioServersSkinsApp.applicationContext(), PlayerService::class.java)
    i.putExtra(PlayerService.EXTRA_ACTION, action)
    fireAction(i)
}

/**
 * Progress toggles are not forwarded to the cast service; they are dropped while casting.
 */
fun firePodProgressToggleAction(progressUpdatesOn: Boolean) {
    if(isPlayerIdle() || isChromeCastActive()) return
    val i = Intent(RadioServersSkinsApp.applicationContext(), PlayerService::class.java)
    i.putExtra(PlayerService.EXTRA_TOGGLE_PODCAST_PROGRESS_UPDATES, progressUpdatesOn)
    fireAction(i)
}

fun fireSeekToAction(seekToPos: Long) {
    // Like the progress toggle, a seek is ignored when idle or casting.
    if(isPlayerIdle() || isChromeCastActive()) return
    val i = Intent(RadioServersSkinsApp.applicationContext(), PlayerService::class.java)
    i.putExtra(PlayerService.EXTRA_ACTION, PlayerAction.SeekTo)
    i.putExtra(PlayerService.EXTRA_SEEK_TO_POSITION, seekToPos)
    fireAction(i)
}

private fun fireAction(i: Intent) {
    val applicationContext = RadioServersSkinsApp.applicationContext()
    // From Android O onward, a service started this way must call startForeground soon after
    // starting, or the system stops the app.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        applicationContext.startForegroundService(i)
    } else {
        applicationContext.startService(i)
    }
}
