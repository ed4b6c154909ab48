package com.prinorel.chromecast.helpers

import android.content.Context
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

/**
 * Named in the manifest (OPTIONS_PROVIDER_CLASS_NAME); CastContext reads it when ChromeCastManager
 * first starts it, after init has set the receiver app id.
 */
class CastOptionsProvider : OptionsProvider {

    companion object {
        @JvmStatic
        var receiverAppId: String = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID
    }

    override fun getCastOptions(context: Context): CastOptions {
        return CastOptions.Builder()
            .setReceiverApplicationId(receiverAppId)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
