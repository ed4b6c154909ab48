/*
 * Loads an image string into an ImageView. Valid URLs go through Picasso; any other non-blank
 * string is looked up as a drawable resource name in the app's own package. A null context or a
 * null or blank string leaves the view untouched. preFetchImageIfNecessary only warms Picasso's
 * cache for a URL and logs the outcome.
 */
package com.prinorel.core.utils

import android.content.Context
import android.webkit.URLUtil
import android.widget.ImageView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import timber.log.Timber

fun bindImagePicasso(context: Context?, imUrl: String?, into: ImageView, fallbackResId: Int = 0) {
    if(context != null && imUrl?.isNotBlank() == true) {
        if(!URLUtil.isValidUrl(imUrl)) {
            checkForLocalAsset(context,imUrl,into)
        }else {
            val creator = Picasso.with(context).load(imUrl)
            // Zero means no fallback; otherwise the same drawable shows while loading and on
            // failure.
            if(fallbackResId != 0) {
                creator.error(fallbackResId)
                creator.placeholder(fallbackResId)
            }
            creator.into(into)
        }
    }
}

private fun checkForLocalAsset(context: Context?, assetName: String?, into: ImageView) {
    context?:return
    val identifier = context.resources.getIdentifier(assetName, "drawable", context.packageName)
    // getIdentifier returns 0 when no drawable has that name, and the view then keeps its current
    // image.
    if(identifier > 0) {
        into.setImageResource(identifier)
    }
}

fun preFetchImageIfNecessary(context: Context?, imagePath: String?) {
    if (context==null || imagePath == null || !URLUtil.isValidUrl(imagePath))
        return

    Picasso.with(context).load(imagePath).fetch(object : Callback {
        override fun onSuccess() {
            Timber.d("onSuccess")
        }

        override fun onError() {
            Timber.d("onError")
        }
    })
}
