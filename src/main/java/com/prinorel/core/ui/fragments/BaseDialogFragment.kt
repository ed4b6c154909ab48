package com.prinorel.core.ui.fragments

import androidx.fragment.app.DialogFragment

/**
 * Dialog counterpart of BaseFragment: subclasses override onFragmentStarted/onFragmentDestroyed
 * instead of onStart/onDestroy.
 */
abstract class BaseDialogFragment : DialogFragment() {

    override fun onStart() {
        super.onStart()
        onFragmentStarted()
    }

    override fun onDestroy() {
        onFragmentDestroyed()
        super.onDestroy()
    }

    protected open fun onFragmentStarted() {
        //Override
    }

    protected open fun onFragmentDestroyed() {
        //Override
    }
}
