/*
 * Mutable holder for the player's content type, playback state, Chromecast use and podcast URI;
 * toString leaves out the URI.
 */
package com.prinorel.core.models.view_models

import android.net.Uri
import com.prinorel.core.utils.ContentType

class PlayerState(
    var contentType: ContentType? = ContentType.Null,
    var state: State = State.Idle,
    var viaChromeCast: Boolean = false,
    var podCastUri: Uri? = null
) {

    enum class State {
        Idle,
        Playing,
        Loading,
        Stopped,
        Paused,
        Offline
    }

    override fun toString(): String {
        return "contentType: $contentType, state: $state, viaChromeCast: $viaChromeCast"
    }

}
