package androidx.media

import android.support.v4.media.MediaBrowserCompat.MediaItem

/**
 * A Result for onLoadChildren that keeps what the service sends, as the service's own connection
 * does (Result's constructor and its hook are package-private, hence this package).
 */
class LoadedChildren : MediaBrowserServiceCompat.Result<List<MediaItem>>("test") {
    var items: List<MediaItem>? = null

    override fun onResultSent(result: List<MediaItem>?) {
        items = result
    }
}
