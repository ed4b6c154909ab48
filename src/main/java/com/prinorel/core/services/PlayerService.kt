/*
 * Runs audio playback as a started, unbound service around one ExoPlayer. onStartCommand reads a
 * PlayerAction and content details from intent extras into fields, and refreshState then applies
 * that action to the player. Player state changes become PlayerState values pushed to
 * PlayerStateService. A PlayerNotificationManager builds the notification from the title and text
 * fields and puts the service in the foreground while the notification is ongoing. Radio metadata
 * follows RecentSongsService, while podcast metadata is set once from the intent. Each audio focus
 * change re-runs configurePlayerState, which pauses, ducks or resumes playback.
 */
package com.prinorel.core.services

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.net.Uri
import android.os.IBinder

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.prinorel.core.R
import com.prinorel.core.models.other.UpdateEvent
import com.prinorel.core.models.view_models.PlayerState
import com.prinorel.core.models.view_models.RecentSong
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.utils.ContentType
import com.prinorel.core.utils.PlayerAction

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class PlayerService : Service() {

    /**
     * Current recent-songs subscription; replaced on each radio Play and disposed when podcast
     * content starts, so only one source writes the notification fields.
     */
    private var songObserver: DisposableObserver<List<RecentSong>>? = null
    /**
     * Last action read from an intent, kept between commands; an intent without extras makes
     * refreshState re-apply it, while an intent without an action key resets it to null.
     */
    private var action: PlayerAction? = null
    private var contentType: ContentType? = null
    private val disposables = CompositeDisposable()
    private var sourceUri: Uri? = null
    /**
     * Pending seek target in milliseconds; -1 means no seek is pending.
     */
    private var seekToPosMillis = -1L
    /**
     * One-second progress ticker; null while podcast progress updates are off.
     */
    private var podcastProgressObserver: Disposable? = null


    private var exoPlayer: ExoPlayer? = null
    /**
     * Title and text are read by the description adapter each time playerNotifManager is
     * invalidated.
     */
    private var contentTitle: String? = null
    private var contentText: String? = null
    private var contentThumbnailUrl: String? = null

    // Audio focus
    private var playOnFocusGain = false
    private var audioManager: AudioManager? = null
    /**
     * Holds one of the AUDIO_* companion constants and starts at no focus.
     */
    private var currentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK

    private var playerNotifManager: PlayerNotificationManager? = null

    /**
     * The service is only started through onStartCommand, so binding returns null.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private val playerEventListener = object : Player.Listener {
        // Set by onPlayerError so that the next STATE_IDLE is reported as Offline instead of Idle,
        // and cleared once that report is made.
        private var wasPlaybackError = false

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                ExoPlayer.STATE_IDLE -> {
                    if (wasPlaybackError) {
                        PlayerStateService.updateState(
                            PlayerState(
                                contentType,
                                PlayerState.State.Offline
                            )
                        )
                        wasPlaybackError = false
                    } else {
                        PlayerStateService.updateState(
                            PlayerState(
                                contentType,
                                PlayerState.State.Idle
                            )
                        )
                    }
                }
                ExoPlayer.STATE_BUFFERING -> {
                    PlayerStateService.updateState(
                        PlayerState(
                            contentType,
                            PlayerState.State.Loading
                        )
                    )
                }
                ExoPlayer.STATE_READY -> {
                    // Ready maps to Playing or Paused from playWhenReady and passes the current
                    // sourceUri as podCastUri, whether the content is radio or a podcast.
                    PlayerStateService.updateState(
                        PlayerState(
                            contentType,
                            if (playWhenReady) PlayerState.State.Playing else PlayerState.State.Paused,
                            podCastUri = sourceUri
                        )
                    )
                }
                ExoPlayer.STATE_ENDED -> {
                    PlayerStateService.updateState(
                        PlayerState(
                            contentType,
                            PlayerState.State.Stopped
                        )
                    )
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            wasPlaybackError = true
        }
    }

    override fun onCreate() {
        super.onCreate()
        Timber.d("onCreate")

        // One player per service instance; onDestroy releases it and nulls the field.
        exoPlayer = ExoPlayer.Builder(this).build()
        exoPlayer?.addListener(playerEventListener)

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

        playerNotifManager = PlayerNotificationManager.Builder(
            this,
            PLAYBACK_NOTIF_ID,
            PLAYER_CHANNEL_ID
        ).setNotificationListener(object : PlayerNotificationManager.NotificationListener {
            override fun onNotificationPosted(
                notificationId: Int,
                notification: Notification,
                ongoing: Boolean
            ) {
                super.onNotificationPosted(notificationId, notification, ongoing)
                // Only an ongoing notification promotes the service to the foreground, using the
                // id the manager was built with.
                if (ongoing) {
                    startForeground(notificationId, notification)
                }
            }

            override fun onNotificationCancelled(
                notificationId: Int,
                dismissedByUser: Boolean
            ) {
                super.onNotificationCancelled(notificationId, dismissedByUser)
                // Cancelling the notification ends the service; stopForeground(false) leaves the
                // last notification in place rather than removing it.
                stopSelf()
                stopForeground(false)
            }
        }).setMediaDescriptionAdapter(object : PlayerNotificationManager.MediaDescriptionAdapter {
            override fun getCurrentContentTitle(player: Player): CharSequence {
                // Falls back to a fixed label while no metadata has been set, for example before
                // the first radio song arrives.
                return (this@PlayerService.contentTitle ?: "Unknown Title")
            }

            override fun createCurrentContentIntent(player: Player): PendingIntent? {
                val intent = Intent(this@PlayerService.baseContext, MainActivity::class.java)
                // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT updates any
                // existing pending intent with request code 0.
                return PendingIntent.getActivity(
                    this@PlayerService.baseContext,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }

            override fun getCurrentContentText(player: Player): CharSequence {
                return (this@PlayerService.contentText ?: "")
            }

            override fun getCurrentLargeIcon(
                player: Player,
                callback: PlayerNotificationManager.BitmapCallback
            ): Bitmap? {
                // Returns the current station's default thumbnail resource, decoded synchronously
                // on each notification rebuild.
                return BitmapFactory.decodeResource(
                    this@PlayerService.resources,
                    StationManager.currentStationDefaultThumbnailRes
                )
            }
        }).setChannelImportance(NotificationManager.IMPORTANCE_DEFAULT)
            .setChannelNameResourceId(R.string.player_channel_name)
            .build()

        // Links the notification controls to the player; onDestroy unlinks it before releasing the
        // player.
        playerNotifManager?.setSmallIcon(R.drawable.ic_notification)
        playerNotifManager?.setPlayer(exoPlayer)

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("onStartCommand")

        var isValidPlayAction = true
        // Without an intent or extras nothing here runs, isValidPlayAction stays true, and
        // refreshState re-applies the stored action.
        intent?.extras?.also { extras ->
            action = (extras.get(EXTRA_ACTION) as PlayerAction?)
            Timber.d("onStartCommand, action: $action")

            when (action) {
                PlayerAction.Play -> {
                    Timber.d("PlayerAction.Play")
                    contentType = (extras.get(EXTRA_CONTENT_TYPE) as ContentType?)
                    (extras.get(EXTRA_SOURCE_URL) as String?)?.also {
                        sourceUri = Uri.parse(it)
                    }

                    when (contentType) {
                        ContentType.Radio -> {
                            // Subscribe to song metadata
                            // Post changes to notification manager
                            subscribeToSongsFetch()
                        }
                        ContentType.PodCast -> {
                            // Update the playback notification
                            // Set content metadata only once
                            songObserver?.dispose()
                            contentTitle = extras.getString(EXTRA_PODCAST_TITLE)
                            contentText = extras.getString(EXTRA_PODCAST_DESC)
                            contentThumbnailUrl = extras.getString(EXTRA_PODCAST_THUMB_URL)

                            playerNotifManager?.invalidate()
                        }
                        ContentType.Null -> {
                            Timber.e("contentType Null")
                        }
                        else -> Timber.e("contentType Null")
                    }
                }
                PlayerAction.Stop -> {
                    Timber.d("PlayerAction.Stop")
                }
                PlayerAction.Pause -> {
                    Timber.d("PlayerAction.Pause")
                }
                PlayerAction.Resume -> {
                    Timber.d("PlayerAction.Resume")
                }
                PlayerAction.SeekTo -> {
                    Timber.d("PlayerAction.SeekTo")
                    // A missing extra yields -1, which refreshState treats as no seek; for
                    // example, 90000 seeks to 1:30.
                    seekToPosMillis = extras.getLong(EXTRA_SEEK_TO_POSITION, -1L)
                }
                else -> {
                    // A missing or unhandled action is not applied to the player; this path only
                    // toggles the podcast progress ticker when that extra is present.
                    isValidPlayAction = false
                    if (extras.containsKey(EXTRA_TOGGLE_PODCAST_PROGRESS_UPDATES)) {
                        Timber.d("EXTRA_TOGGLE_PODCAST_PROGRESS_UPDATES")
                        togglePodcastProgressUpdates(extras.getBoolean(EXTRA_TOGGLE_PODCAST_PROGRESS_UPDATES))
                    }
                }
            }

        }

        if (isValidPlayAction) {
            refreshState()
        }
// Return START_STICKY - we want this Service to be left running
//  like explicitly started and stopped
        return START_STICKY
    }

    private fun refreshState() {
        when (action) {
            PlayerAction.Play -> {
                // Set before requesting focus: if focus is granted, configurePlayerState starts
                // playback now; if it is denied, the flag stays true and a later AUDIOFOCUS_GAIN
                // starts playback.
                playOnFocusGain = true
                sourceUri?.also {
                    // With no source, the player is prepared with whatever item it already holds.
                    exoPlayer?.setMediaItem(MediaItem.fromUri(it))
                }
                exoPlayer?.prepare()
                tryToGetAudioFocus()
                configurePlayerState()
            }
            PlayerAction.Stop -> {
                exoPlayer?.playWhenReady = false
                giveUpAudioFocus()
                // Clearing the flag keeps any later configurePlayerState call from restarting
                // playback.
                playOnFocusGain = false
                // stopSelf leads to onDestroy, which releases the player.
                stopSelf()
            }
            PlayerAction.Pause -> {
                exoPlayer?.playWhenReady = false
                // Pause posts Paused directly rather than waiting for the player listener.
                PlayerStateService.updateState(
                    PlayerState(
                        contentType,
                        PlayerState.State.Paused
                    )
                )
            }
            PlayerAction.Resume -> {
                // Resume sets playWhenReady without checking the audio focus state.
                exoPlayer?.playWhenReady = true
            }
            PlayerAction.SeekTo -> {
                // Only a pending target causes a seek; resetting it to -1 keeps a re-applied
                // SeekTo from seeking again.
                if (seekToPosMillis > -1L) {
                    exoPlayer?.seekTo(seekToPosMillis)
                    seekToPosMillis = -1L
                }
            }
            else -> {
                Timber.d("refreshState() null")
            }
        }
    }

    /**
     * Song metadata, updates the notification text with the latest song
     */
    private fun subscribeToSongsFetch() {
        // Disposing first means repeated radio Play intents keep a single subscription.
        songObserver?.dispose()
        songObserver = RecentSongsService.observerState(object :
            DisposableObserver<List<RecentSong>>() {
            override fun onComplete() {
            }

            override fun onNext(songs: List<RecentSong>) {
                // An empty list leaves the previous notification text unchanged.
                if (songs.isEmpty()) {
                    return
                }
                // The first entry is taken as the current song, and its title, artist and
                // thumbnail replace the notification fields.
                val song: RecentSong? = songs[0]
                song?.also {
                    contentTitle = it.title
                    contentText = it.artist
                    contentThumbnailUrl = it.thumbnail
                    playerNotifManager?.invalidate()
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }

    private fun togglePodcastProgressUpdates(startUpdates: Boolean) {
        if (startUpdates) {
            //Exoplayer Progress observing
            podcastProgressObserver?.dispose()
            // The first tick comes after one second, and each tick posts position and duration on
            // the main thread; for example, 45 s into a 10-minute episode posts 45000 and 600000.
            podcastProgressObserver = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    exoPlayer?.also {
                        EventBus.getDefault()
                            .post(UpdateEvent(it.currentPosition, it.duration))
                    }
                }
        } else {
            // A null field makes stopping a no-op; clearing it lets a later start begin fresh.
            podcastProgressObserver?.also {
                if (!it.isDisposed) {
                    it.dispose()
                }
                podcastProgressObserver = null
            }
        }
    }

    private fun tryToGetAudioFocus() {
        // Requests full focus on the music stream; a null manager or a denied request both record
        // no focus.
        val result =
            audioManager?.requestAudioFocus(
                mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        currentAudioFocusState =
            if (result != null && result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                AUDIO_FOCUSED
            } else {
                AUDIO_NO_FOCUS_NO_DUCK
            }
    }

    private fun giveUpAudioFocus() {
        // The stored state is reset only when the system confirms the release.
        if (audioManager?.abandonAudioFocus(mOnAudioFocusChangeListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            currentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK
        }
    }

    /**
     * Reconfigures the player according to audio focus settings and starts/restarts it. This method
     * starts/restarts the ExoPlayer instance respecting the current audio focus state. So if we have
     * focus, it will play normally; if we don't have focus, it will either leave the player paused or
     * set it to a low volume, depending on what is allowed by the current focus settings.
     */
    private fun configurePlayerState() {
        if (currentAudioFocusState == AUDIO_NO_FOCUS_NO_DUCK) {
            // We don't have audio focus and can't duck, so we have to pause
            exoPlayer?.playWhenReady = false
        } else {
            if (currentAudioFocusState == AUDIO_NO_FOCUS_CAN_DUCK) {
                // We're permitted to play, but only if we 'duck', ie: play softly
                exoPlayer?.volume = VOLUME_DUCK
            } else {
                exoPlayer?.volume = VOLUME_NORMAL
            }

            // If we were playing when we lost focus, we need to resume playing.
            if (playOnFocusGain) {
                exoPlayer?.playWhenReady = true
                // Cleared after use, so each Play or recorded transient loss triggers at most one
                // resume.
                playOnFocusGain = false
            }
        }
    }

    /**
     * Called by AudioManager on audio focus changes.
     */
    private val mOnAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            // Each branch only updates the stored state; the configurePlayerState call below acts
            // on it.
            AudioManager.AUDIOFOCUS_GAIN -> currentAudioFocusState =
                AUDIO_FOCUSED
            // A permanent loss pauses playback and leaves the resume flag as it is.
            AudioManager.AUDIOFOCUS_LOSS -> {
                currentAudioFocusState =
                    AUDIO_NO_FOCUS_NO_DUCK
            }
            // Records whether playback was on so the matching gain can resume it; for example,
            // playing sets the flag and pauses, then AUDIOFOCUS_GAIN restores volume 1.0 and
            // plays.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                currentAudioFocusState =
                    AUDIO_NO_FOCUS_NO_DUCK
                playOnFocusGain = exoPlayer?.playWhenReady ?: false
            }
            // Ducking keeps playback going at VOLUME_DUCK, 20% of VOLUME_NORMAL.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                currentAudioFocusState =
                    AUDIO_NO_FOCUS_CAN_DUCK
            }
        }
        // Skipped once onDestroy has released and nulled the player.
        exoPlayer?.also {
            // Update the player state based on the change
            configurePlayerState()
        }
    }

    override fun onDestroy() {
        // Detached before release so the notification no longer drives a released player.
        playerNotifManager?.also {
            it.setPlayer(null)
            it.invalidate()
        }
        exoPlayer?.release()
        exoPlayer = null
        disposables.dispose()
        songObserver?.dispose()
        togglePodcastProgressUpdates(false)
        // Reported without a content type because nothing is playing any more.
        PlayerStateService.updateState(PlayerState(state = PlayerState.State.Idle))
        super.onDestroy()
    }

    companion object {
        /** Player Notification constants  */
        private const val PLAYBACK_NOTIF_ID = 234
        private const val PLAYER_CHANNEL_ID = "PLAYER_CHANNEL_ID"
        private const val PLAYER_CHANNEL_NAME = "PLAYER_CHANNEL_NAME"

        /** Intent extra keys  */
        const val EXTRA_ACTION = "EXTRA_ACTION"
        const val EXTRA_CONTENT_TYPE = "EXTRA_CONTENT_TYPE"
        const val EXTRA_TOGGLE_PODCAST_PROGRESS_UPDATES = "EXTRA_TOGGLE_PODCAST_PROGRESS_UPDATES"
        const val EXTRA_SOURCE_URL = "EXTRA_SOURCE_URL"
        const val EXTRA_PODCAST_TITLE = "EXTRA_PODCAST_TITLE"
        const val EXTRA_PODCAST_DESC = "EXTRA_PODCAST_DESC"
        const val EXTRA_PODCAST_THUMB_URL = "EXTRA_PODCAST_THUMB_URL"
        const val EXTRA_SEEK_TO_POSITION = "EXTRA_SEEK_TO_POSITION"

        /**
         * These focus states are compared only for equality in configurePlayerState.
         */
        private const val AUDIO_NO_FOCUS_NO_DUCK = 0
        private const val AUDIO_NO_FOCUS_CAN_DUCK = 1
        private const val AUDIO_FOCUSED = 2

        const val VOLUME_DUCK = 0.2f
        const val VOLUME_NORMAL = 1.0f
    }
}
