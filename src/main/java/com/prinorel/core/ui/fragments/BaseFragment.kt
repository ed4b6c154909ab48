package com.prinorel.core.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver

/**
 * Base of every page. Subclasses override onFragmentResumed/onFragmentPaused instead of
 * onResume/onPause; both hooks run after the framework call.
 */
open class BaseFragment : Fragment(), LifecycleObserver {

    override fun onResume() {
        super.onResume()
        onFragmentResumed()
    }

    override fun onPause() {
        super.onPause()
        onFragmentPaused()
    }

    open fun onFragmentResumed() {
        //Override
    }

    open fun onFragmentPaused() {
        //Override
    }
}
