/*
 * Builds media session metadata for a radio stream, taking artist, title and cover art from a
 * recent song or falling back to default resources when there is none. It also reports whether the
 * system is in car UI mode, and holds string constants for media status and car media action
 * slots.
 */
package com.prinorel.core.utils;

import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.media.MediaMetadataCompat;

import com.prinorel.core.R;
import com.prinorel.core.models.view_models.RecentSong;

public class CarHelper {
    private static final String TAG = "CarHelper";
    private static final String AUTO_APP_PACKAGE_NAME = "com.google.android.projection.gearhead";
    public static final String MEDIA_CONNECTED = "media_connected";
    public static final String MEDIA_CONNECTION_STATUS = "media_connection_status";

    /**
     * Both branches set the same media id, so the item keeps one identity whether or not a track
     * is known; the context is read only when the track is null.
     */
    public static MediaMetadataCompat convertToMetadata(Context context, RecentSong track) {
        MediaMetadataCompat metadata;
        if (track != null) {
            // Artist, cover URI and title are copied from the track's getters as they are, with no
            // defaults for individual fields.
            metadata = new MediaMetadataCompat.Builder()
                    .putString(METADATA_KEY_MEDIA_ID, "voh.RADIO")
                    .putString(METADATA_KEY_ARTIST, track.getArtist())
                    .putString(METADATA_KEY_ALBUM_ART_URI, track.getThumbnail())
                    .putString(METADATA_KEY_TITLE, track.getTitle())
                    .build();
        } else {
            // No current track: fall back to the default artist, title and cover
            metadata = new MediaMetadataCompat.Builder()
                    .putString(METADATA_KEY_MEDIA_ID, "voh.RADIO")
                    .putString(METADATA_KEY_ARTIST, context.getString(R.string.default_track_artist))
                    .putString(METADATA_KEY_ALBUM_ART_URI, "android.resource://com.voh.android/drawable/defaultcover1")
                    .putString(METADATA_KEY_TITLE, context.getString(R.string.default_track_title)).build();
        }
        return metadata;
    }

    public static boolean isCarUiMode(Context context) {
        // The result is true only while the UI mode service reports the car mode type, whatever
        // the other configuration bits are.
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    public static final String ACTION_MEDIA_STATUS = "voh.STATUS";

    /**
     * These keys name the skip-to-next, skip-to-previous and queue actions for which space is
     * always reserved.
     */
    private static final String SLOT_RESERVATION_SKIP_TO_NEXT = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT";
    private static final String SLOT_RESERVATION_SKIP_TO_PREV = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS";
    private static final String SLOT_RESERVATION_QUEUE = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_QUEUE";

}
