/*
 * Splash screen that shows a remote or bundled image while the app feed is fetched. onCreate
 * subscribes to AppFeedService and then requests the latest feed. Each update, or an error, first
 * tries a splash pre-roll. If none is shown, next() opens MainActivity once the splash has been
 * visible for at least two seconds. A finished pre-roll also calls next(). Destroy disposes the
 * feed observer and drops any pending delayed start.
 */
package com.prinorel.core.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.norlazo.FeedManager
import com.prinorel.core.R
import com.prinorel.core.databinding.ActivitySplashBinding
import com.prinorel.core.services.AppFeedService
import com.prinorel.core.utils.PreRollHelper
import com.squareup.picasso.Picasso
import io.reactivex.observers.DisposableObserver
import timber.log.Timber

class SplashActivity : BaseActivity() {
    private lateinit var binding : ActivitySplashBinding
    /**
     * Disposed both when moving on to MainActivity and on destroy.
     */
    private var disposableObserver: DisposableObserver<String>? = null
    /**
     * Set in onCreate. next() measures the two-second minimum from this time.
     */
    private var timeActivityFirstShown : Long = 0
    /**
     * Runs the delayed proceed on the UI thread. onActivityDestroyed clears it.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        const val EXTRA_LOCALE_CHANGE = "EXTRA_LOCALE_CHANGE"
        private const val SPLASH_PRE_DELAY = 2000L //in msec
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only the extra's presence is checked, not its value.
        if (intent.hasExtra(EXTRA_LOCALE_CHANGE)) {
            binding.splashPlsWait.visibility = View.VISIBLE
        }

        // An empty URL resource means the bundled drawable. Otherwise Picasso uses the same
        // drawable as placeholder and error fallback.
        if (!TextUtils.isEmpty(getString(R.string.splash_image_url))) {
            Picasso.with(this).load(getString(R.string.splash_image_url))
                    .error(R.drawable.splash)
                    .placeholder(R.drawable.splash)
                    .into(binding.splashImv)
        } else {
            binding.splashImv.setImageResource(R.drawable.splash)
        }

        timeActivityFirstShown = System.currentTimeMillis()

        appFeedFetch()
    }

    private fun next() {
        // Example: if the feed answers after 500 ms, proceed is posted 1500 ms later. If it
        // answers after 2500 ms, proceed runs at once.
        val differenceMs = (System.currentTimeMillis() - timeActivityFirstShown)
        if (differenceMs < SPLASH_PRE_DELAY) {
            handler.postDelayed({
                this@SplashActivity.proceed()
            }, SPLASH_PRE_DELAY - differenceMs)
        } else {
            proceed()
        }
    }

    private fun proceed() {
        val intent = Intent(baseContext, MainActivity::class.java)
        startActivity(intent)
        disposableObserver?.dispose()
        finish()
    }

    private fun appFeedFetch() {
        disposableObserver = AppFeedService.observerFeed(object : DisposableObserver<String>() {
            override fun onComplete() {
                Timber.d("onComplete()")
            }
            override fun onNext(update: String) {
                // An empty update is not passed to FeedManager but still moves the splash along.
                if (update.isNotEmpty()) {
                    FeedManager.updateIfNecessary(this@SplashActivity, update)
                }
                // True means a dialog is showing, so moving on waits for preRollComplete.
                if (!this@SplashActivity.attemptPreRoll(PreRollHelper.PreRollTrigger.Splash)) {
                    this@SplashActivity.next()
                }
            }
            // A feed error does not block startup. It takes the same path as a successful update.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (!this@SplashActivity.attemptPreRoll(PreRollHelper.PreRollTrigger.Splash)) {
                    this@SplashActivity.next()
                }
            }
        })
        // The fetch is requested after subscribing, so the observer is in place before the fetch
        // produces a result.
        AppFeedService.fetchLatest()
    }

    override fun preRollComplete() {
        super.preRollComplete()
        // The two-second minimum still applies after a pre-roll.
        next()
    }

    override fun onActivityDestroyed() {
        super.onActivityDestroyed()
        disposableObserver?.dispose()
        // A null token removes every pending callback, so a posted proceed cannot start
        // MainActivity after destruction.
        handler.removeCallbacksAndMessages(null)
    }
}
