/*
 * Shows a fixed list of recent songs in a RecyclerView, each row with title, artist and thumbnail.
 * The list is given at construction and never replaced, and rows take no clicks. Thumbnails load
 * through Picasso, fitted to the view, with the current station's default image as placeholder and
 * on error. A null thumbnail sets that default directly.
 */
package com.prinorel.core.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinorel.core.databinding.RecentSongListItemBinding
import com.prinorel.core.models.view_models.RecentSong
import com.prinorel.core.services.StationManager
import com.squareup.picasso.Picasso

class RecentSongsAdapter(private val context: Context?, private val songs: List<RecentSong>?) : RecyclerView.Adapter<RecentSongsAdapter.ViewHolder>() {

    private lateinit var binding: RecentSongListItemBinding
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentSongsAdapter.ViewHolder {
        binding = RecentSongListItemBinding.inflate(LayoutInflater.from(parent.context))
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecentSongsAdapter.ViewHolder, position: Int) {
        // Bind into the holder's own views, not the most recently inflated ones
        val binding = holder.binding

        // If the list or the entry is null, nothing is set, so a recycled row keeps the text and
        // image it showed before.
        val song = this.songs?.get(position)
        song?.let {

            binding.songTitleTv.text = song.title
            binding.songArtistTv.text = song.artist

            if (song.thumbnail != null) {
                Picasso.with(context)
                        .load(song.thumbnail)
                        .fit()
                        .placeholder(StationManager.currentStationDefaultThumbnailRes)
                        .error(StationManager.currentStationDefaultThumbnailRes)
                        .into(binding.songThumbnailImv)
            } else {
                binding.songThumbnailImv.setImageResource(StationManager.currentStationDefaultThumbnailRes)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return songs?.size ?: 0
    }

    class ViewHolder(val binding: RecentSongListItemBinding)
        : RecyclerView.ViewHolder(binding.root)
}
