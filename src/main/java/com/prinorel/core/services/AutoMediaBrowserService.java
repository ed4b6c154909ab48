/*
 * Exposes the radio player to media browser clients such as car head units through a
 * MediaSessionCompat, whose transport callbacks become player actions, and a browse tree of one or
 * two playable station items under a single root. When an allowed client gets a root, or a
 * play-from-media-id request arrives, the service subscribes to the player-state stream and a
 * track-info stream. Player state is mapped to session playback state and the active flag, and
 * track info becomes session metadata. All subscriptions share one CompositeDisposable that is
 * cleared on stop and on destroy. A broadcast receiver registered in onCreate and unregistered in
 * onDestroy tracks car connection status, which is used only in log text.
 */
package com.prinorel.core.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.media.MediaBrowserServiceCompat;

import com.norlazo.utils.AppModelHelper;
import com.prinorel.core.R;
import com.prinorel.core.models.view_models.PlayerState;
import com.prinorel.core.models.view_models.RecentSong;
import com.prinorel.core.ui.MainActivity;
import com.prinorel.core.utils.CarHelper;
import com.prinorel.core.utils.PackageValidator;
import com.prinorel.core.utils.PlayerAction;
import com.prinorel.core.utils.PlayerHelperKt;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AutoMediaBrowserService extends MediaBrowserServiceCompat {
    /**
     * Holds every subscription made by establishTrackObserver; it is cleared rather than disposed,
     * so later calls can add new subscriptions to it.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    private MediaSessionCompat mSession;
    private PackageValidator mPackageValidator;

    /**
     * Written by the car-status receiver and read only by getInfo for log messages.
     */
    private boolean mIsConnectedToCar;
    private BroadcastReceiver mCarMediaStatusReceiver;

    /**
     * Root id given to allowed clients; onLoadChildren returns station items only for this id.
     */
    public static final String MEDIA_ID_ROOT = "voh.__ROOT__";
    /**
     * Root id given to rejected clients; because it differs from MEDIA_ID_ROOT, browsing it always
     * yields an empty list.
     */
    public static final String EMPTY_ROOT = "voh.__EMPTY_ROOT__";
    /**
     * Prefix of station item ids, followed by "/" and the station index; onPlayFromMediaId reads
     * the final character back as that index.
     */
    public static final String MEDIA_ID_RADIO_STREAM = "voh.RADIO";


      @Override
      public void onCreate() {
        super.onCreate();
          Timber.d("onCreate");

        // Create a validator to check if the client is known exterior entity to our service
        mPackageValidator = new PackageValidator(this);

        // Create a MediaSession
        mSession = new MediaSessionCompat(this, "AutoMediaBrowserService");
        // Publishing the session token lets connected browsers build a controller for this
        // session.
        setSessionToken(mSession.getSessionToken());
        mSession.setCallback(new MediaSessionCallback());
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS );


        Context context = getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        // With a fixed request code and FLAG_UPDATE_CURRENT, a later creation reuses the same
        // PendingIntent instead of adding another; FLAG_IMMUTABLE keeps receivers from altering
        // the intent.
        PendingIntent pi = PendingIntent.getActivity(context, 99, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        mSession.setSessionActivity(pi);

        // Android Auto listener
        registerCarConnectionReceiver();
    }


    //when the apps gets swiped away stop the service
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }


    //music listener for APP and AndroidAuto UI
    private void establishTrackObserver() {
        // reset track info until updates arrive
        mSession.setMetadata(CarHelper.convertToMetadata(this, null));
        establishRecentSongObserver();
        // Subscriptions accumulate in mDisposables across calls, and only cleanUpTrackObserver
        // removes them.
        mDisposables.add(PlayerStateService.INSTANCE.observerState(new DisposableObserver<PlayerState>() {
            @Override
            public void onNext(PlayerState playerStateUpdate) {
                handleTrackStateUpdate(playerStateUpdate);
            }

            // An error on the player-state stream is dropped without logging.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    private void establishRecentSongObserver() {
        // A resource flag picks the track source: stream metadata delivers one song at a time,
        // while the other service delivers a list whose first entry is treated as the current
        // song.
        if (getApplicationContext().getResources().getBoolean(R.bool.get_track_info_from_stream)) {

            mDisposables.add(IcyStreamTrackService.INSTANCE.observerState(new DisposableObserver<RecentSong>() {
                @Override
                public void onNext(RecentSong recentlyPlayedSong) {
                    updateTrackInfo(recentlyPlayedSong);
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e, "subscribeForTrackListUpdates.onError");
                }

                @Override
                public void onComplete() {
                    Timber.d("subscribeForTrackListUpdates, onComplete");
                }
            }));
        } else {
            mDisposables.add(RecentSongsService.INSTANCE.observerState(new DisposableObserver<List<RecentSong>>() {
                @Override
                public void onNext(List<RecentSong> recentSongs) {
                    // A null or empty list passes null on, the same value used to reset metadata
                    // before updates arrive.
                    if (recentSongs != null && !recentSongs.isEmpty()) {
                        updateTrackInfo(recentSongs.get(0));
                    } else {
                        updateTrackInfo(null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e, "subscribeForTrackListUpdates.onError");
                }

                @Override
                public void onComplete() {
                    Timber.d("subscribeForTrackListUpdates, onComplete");
                }
            }));
            }
    }

    //Update the UI
    private void updateTrackInfo (RecentSong recentSong) {
            // Both branches call CarHelper.convertToMetadata, so a null song reaches it unchanged,
            // just as in the reset in establishTrackObserver.
            if (recentSong == null) {
                mSession.setMetadata(CarHelper.convertToMetadata(this, null));
            } else {
             mSession.setMetadata(CarHelper.convertToMetadata(this, recentSong));
            }
    }


    private void cleanUpTrackObserver() {
        Timber.d("cleanUpTrackObserver");
        if (!mDisposables.isDisposed()) {
            // clear() disposes the observers but keeps the container usable for later subscriptions
            mDisposables.clear();
        }
    }

      private void registerCarConnectionReceiver() {
        IntentFilter filter = new IntentFilter(CarHelper.ACTION_MEDIA_STATUS);
        mCarMediaStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String connectionEvent = intent.getStringExtra(CarHelper.MEDIA_CONNECTION_STATUS);
                // Any other status, including a missing extra (null), counts as disconnected.
                mIsConnectedToCar = CarHelper.MEDIA_CONNECTED.equals(connectionEvent);
                Timber.i("Connection event to Android Auto: "  +  connectionEvent +  " isConnectedToCar=" + mIsConnectedToCar);
            }
        };

        // Registered once per onCreate; onDestroy unregisters it, and unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        registerReceiver(mCarMediaStatusReceiver, filter);
    }

    @Override
      public void onDestroy() {
          Timber.d("onDestroy");
        // Observers are cleared before the session is released, so later stream emissions no
        // longer reach mSession.
        cleanUpTrackObserver();
        unregisterReceiver(mCarMediaStatusReceiver);
        mSession.release();
          //STOP THE MEDIA PLAYER ... because it may still be running.
          if (PlayerHelperKt.isRadioPlaying(PlayerStateService.INSTANCE.getValue())) {
              PlayerHelperKt.fireContentAgnosticAction(PlayerAction.Stop);
          }
      }

      @Override
      public BrowserRoot onGetRoot(String clientPackageName, int clientUid,
                                   Bundle rootHints) {
          Timber.d("clientPackageName: " + clientPackageName);
          // Verify the client is allowed to browse and request media
          if (!mPackageValidator.isCallerAllowed(this, clientPackageName, clientUid)
                  || TextUtils.equals("com.android.bluetooth", clientPackageName)) {
              // If the request comes from an untrusted package or from Bluetooth, return an empty browser root.
              // If the caller can't browse, but still would like to control playback,
              // you can return a BrowserRoot with a null root path to still play media.
              Timber.i("OnGetRoot: Browsing NOT ALLOWED for unknown caller. Returning empty browser root so all apps can use MediaController."
                      + clientPackageName);
              return new BrowserRoot(EMPTY_ROOT, null);
          }

          // Starts the state and track subscriptions as soon as an allowed client connects, so the
          // session reflects playback before any play command.
          establishTrackObserver();

          return new BrowserRoot(MEDIA_ID_ROOT, null);
      }

      @Override
      public void onLoadChildren(final String parentMediaId,
                                 final Result<List<MediaBrowserCompat.MediaItem>> result) {
          Timber.d("OnLoadChildren: parentId=" + parentMediaId);
          ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<MediaBrowserCompat.MediaItem>();
          // Every id other than the root, including EMPTY_ROOT and the station ids themselves,
          // gets an empty list.
          if (!MEDIA_ID_ROOT.equals(parentMediaId)) {
              // We only show the root stuff, so we return an empty list here
              result.sendResult(mediaItems);
              return;
          }

          // MEDIA ITEM 1
          MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                  .setMediaId(MEDIA_ID_RADIO_STREAM + "/0")
                  .setTitle(AppModelHelper.getStationName(0))
                  .setIconUri(Uri.parse("android.resource://com.voh.android/drawable/aa_station_ic"))
                  .build();

          // A playable item makes the client call onPlayFromMediaId with "voh.RADIO/0".
          mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));

          // The second station appears only when there is more than one station, with id
          // "voh.RADIO/1".
          if (StationManager.hasMultipleStations()) {
              description = new MediaDescriptionCompat.Builder()
                      .setMediaId(MEDIA_ID_RADIO_STREAM + "/1")
                      .setTitle(AppModelHelper.getStationName(1))
                      .setIconUri(Uri.parse("android.resource://com.voh.android/drawable/aa_second_station_ic"))
                      .build();

              mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
          }
          result.sendResult(mediaItems);

          //there is an active session so do nothing
          if (mSession != null && mSession.isActive()) {
              return;
          }

          // otherwise report a stopped state
          PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                  .setActions(getAvailableActions());
          // Position is always 0 and speed 1.0; the timestamp anchors the state to the current
          // moment.
          stateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, 0, 1.0f, SystemClock.elapsedRealtime());
          mSession.setPlaybackState(stateBuilder.build());
      }

    private long getAvailableActions() {
        // Bitmask of the three actions advertised to controllers, shared by every playback state
        // this service publishes.
        long actions = PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;

        actions |= PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_PAUSE;
        return actions;
    }

    private void handleTrackStateUpdate(PlayerState playerStateUpdate) {
        boolean active;
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(getAvailableActions());
        // One timestamp is read per update and used by whichever state is set.
        long elapsedRealTime = SystemClock.elapsedRealtime();
        // Loading maps to BUFFERING and Playing to PLAYING, both active; Idle and Stopped map to
        // STOPPED and Paused to PAUSED, all inactive; any other value leaves the builder's state
        // unset and inactive.
        switch (playerStateUpdate.getState()) {
            case Loading:
                active = true;
                stateBuilder.setState(PlaybackStateCompat.STATE_BUFFERING, 0, 1.0f, elapsedRealTime);
                break;
            case Idle:
            case Stopped:
                active = false;
                stateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, 0, 1.0f, elapsedRealTime);
                break;
            case Playing:
                active = true;
                stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, 0, 1.0f, elapsedRealTime);
                break;
            case Paused:
                active = false;
                stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, 0, 1.0f, elapsedRealTime);
                break;
            default:
                active = false;
                break;
        }

        mSession.setPlaybackState(stateBuilder.build());
        // The active flag also decides whether onPlayFromMediaId is ignored and whether
        // onLoadChildren reports a stopped state.
        mSession.setActive(active);
    }


      class MediaSessionCallback extends MediaSessionCompat.Callback {
        private static final String TAG = "MediaSessionCallback";

        @Override
        public void onPlay() {
            Timber.d("onPlay. " + getInfo() );

            PlayerHelperKt.fireRadioAction(PlayerAction.Play, true);

        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Timber.d("playFromMediaId mediaId:" + mediaId + "  extras=" + extras + getInfo());

            // ignore the command while the session is active
            if (mSession != null && mSession.isActive()) {
                return;
            }

            // Select the desired station
            int stationInd = Integer.parseInt(mediaId.substring(mediaId.length() - 1));
            // A different station goes through changeStation. The same station sends Play here
            // when the radio is already playing; when it is not, the check below starts it.
            if (StationManager.getCurrentStation().getStationInd() != stationInd) {
                StationManager.INSTANCE.changeStation(stationInd);
            } else if (PlayerHelperKt.isRadioPlaying(PlayerStateService.INSTANCE.getValue())) {
                PlayerHelperKt.fireRadioAction(PlayerAction.Play, true);
            }

            // Nothing plays yet: start the chosen station.
            if (!PlayerHelperKt.isRadioPlaying(PlayerStateService.INSTANCE.getValue())) {
                PlayerHelperKt.fireRadioAction(PlayerAction.Play, true);
            }

            // Start listening to track updates.
            establishTrackObserver();
        }

        @Override
        public void onPause() {
            Timber.d("onPause" + getInfo() );

            // Pause is forwarded only while the radio is playing; otherwise the command is a
            // no-op.
            if (PlayerHelperKt.isRadioPlaying(PlayerStateService.INSTANCE.getValue())) {
                PlayerHelperKt.fireContentAgnosticAction(PlayerAction.Pause);
            }
        }

        @Override
        public void onStop() {
            Timber.d("onStop" + getInfo()  );

            if (PlayerHelperKt.isRadioPlaying(PlayerStateService.INSTANCE.getValue())) {
                PlayerHelperKt.fireContentAgnosticAction(PlayerAction.Stop);
            }

            // Stop also clears the subscriptions, so metadata and playback state stop updating
            // until another root request or play-from-media-id resubscribes.
            cleanUpTrackObserver();
        }

        @Override
        public void onPlayFromSearch(final String query, final Bundle extras) {
            Timber.d("playFromSearch  query=" + query + " extras=" + extras + getInfo());
            // we only allow search to START the stream.  Commands within the search stream are not allowed.
            if (!PlayerHelperKt.isRadioPlaying(PlayerStateService.INSTANCE.getValue())) {
                PlayerHelperKt.fireRadioAction(PlayerAction.Play, true);
            }
        }

   }

    /**
     * Appended to the callback log lines to show the car connection state.
     */
    private String getInfo() {
        return " mIsConnectedToCar: " + mIsConnectedToCar;
    }

}
