/*
 * Shows recent songs in a vertical RecyclerView. It starts with an empty RecentSongsAdapter and
 * builds a new adapter from every list RecentSongsViewModel publishes.
 */
package com.prinorel.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinorel.core.databinding.FragmentRecentSongsBinding
import com.prinorel.core.models.view_models.RecentSongsViewModel
import com.prinorel.core.ui.adapters.RecentSongsAdapter

class RecentSongsFragment : BaseMenuFragment() {

    private lateinit var songsViewModel: RecentSongsViewModel

    companion object{
        fun newInstance() = RecentSongsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentRecentSongsBinding.inflate(inflater, container, false)
        binding.songListRcv.run {
            // A fixed size means changes to the items do not trigger a new layout of the
            // RecyclerView itself.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }

        // The empty adapter gives the list something to bind before the first emission.
        binding.songListRcv.adapter = RecentSongsAdapter(context, emptyList())
        songsViewModel = ViewModelProvider(this).get(RecentSongsViewModel::class.java)
        songsViewModel.recentSongs.observe(viewLifecycleOwner){
            // Each emission swaps in a whole new adapter, so every row is rebuilt.
            binding.songListRcv.adapter = RecentSongsAdapter(context, it)
        }

        return binding.root
    }
}
