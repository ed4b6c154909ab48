/*
 * Lists stations through MultiStationsAdapter. When a station is picked, StationManager switches
 * to that station's index and MainActivity restarts in a fresh task.
 */
package com.prinorel.core.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norlazo.models.Station
import com.prinorel.core.databinding.FragmentMultiStationsBinding
import com.prinorel.core.services.StationManager
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.ui.adapters.MultiStationsAdapter

class MultiStationsFragment : BaseMenuFragment() {

    private lateinit var mBinding: FragmentMultiStationsBinding

    companion object {
        fun newInstance() = MultiStationsFragment().apply { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentMultiStationsBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached in a posted runnable, so it runs later on the main thread, not
        // during onViewCreated itself.
        view.post {
            mBinding.stationsListRcv.adapter =
                MultiStationsAdapter(view.context, ::onStationSelected)
        }
    }

    private fun onStationSelected(station: Station) {
        StationManager.changeStation(station.stationInd)
        (activity as MainActivity).ignoreStopOnDestroy = true
        val intent = Intent(context, MainActivity::class.java).apply {
            // CLEAR_TASK finishes the existing task's activities, including this host, and it must
            // be paired with NEW_TASK to take effect.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }
}
