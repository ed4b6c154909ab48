/*
 * Base activity that observes its own lifecycle, so subclasses get resume, pause and destroy
 * hooks, and that keeps one shared set of Rx subscriptions which is disposed on destroy. It also
 * shows at most one pre-roll video dialog at a time. attemptPreRoll asks PreRollHelper whether to
 * show the dialog and remembers it. The fragment then calls preRollComplete, which dismisses the
 * dialog, forgets it and tells PreRollHelper.
 */
package com.prinorel.core.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.prinorel.core.ui.fragments.VideoDialogFragment
import com.prinorel.core.utils.PreRollHelper
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity(),
    LifecycleObserver,
    VideoDialogFragment.OnPreRollEventListener {

    protected var disposables = CompositeDisposable()
    private var videoDialogFragment : VideoDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this registration, the annotated methods below would never be called.
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onActivityResumed() {
        //Override
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onActivityPaused() {
        //Override
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onActivityDestroyed() {
        // A disposed CompositeDisposable disposes anything added to it later, so subclasses must
        // add subscriptions before destroy.
        disposables.dispose()
    }

    /**
     * True means a pre-roll is showing and the caller should wait for preRollComplete. False means
     * carry on at once.
     */
    open fun attemptPreRoll(trigger : PreRollHelper.PreRollTrigger): Boolean {
        if (PreRollHelper.shouldLaunchPreRoll(trigger)) {
            if (videoDialogFragment != null) {
                return true
            }
            else if (!isFinishing && !isDestroyed) {
                val videoDialogFragment = VideoDialogFragment.newInstance()
                videoDialogFragment.show(supportFragmentManager, "VideoDialogFragment")
                this.videoDialogFragment = videoDialogFragment
                return true
            }
        }
        return false
    }

    //Callback from fragment:
    override fun preRollComplete() {
        // The allowing-state-loss variant does not throw if the activity has already saved its
        // state.
        videoDialogFragment?.dismissAllowingStateLoss()
        videoDialogFragment = null
        PreRollHelper.preRollComplete()
    }

}
