/*
 * Shows a nullable list of Podcast rows in a RecyclerView, each with title, description and a
 * thumbnail loaded by Picasso, falling back to the current station's default image.
 * onBindViewHolder stores each row's position in its root view's tag. The click listener set in
 * onCreateViewHolder reads that tag back, records it in currentSelectionInd and passes the
 * matching podcast to clickedListener. updateContent swaps the list and redraws every row.
 */
package com.prinorel.core.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinorel.core.databinding.PodcastListItemBinding
import com.prinorel.core.models.view_models.Podcast
import com.prinorel.core.services.StationManager
import com.squareup.picasso.Picasso

class PodcastAdapter(private val context: Context?, private var podcasts: List<Podcast>?) : RecyclerView.Adapter<PodcastAdapter.ViewHolder>() {

    private lateinit var binding: PodcastListItemBinding
    var clickedListener: PodCastClickedListener? = null
    /**
     * Stays -1 until the first click, then holds the position of the last clicked row.
     */
    var currentSelectionInd = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastAdapter.ViewHolder {
        binding = PodcastListItemBinding.inflate(LayoutInflater.from(parent.context))
        binding.root.setOnClickListener {
            // The position comes from the tag that onBindViewHolder writes, so a row must be bound
            // before it can be clicked.
            currentSelectionInd = it.tag as Int
            // With a null list this passes null to the listener.
            clickedListener?.onClicked(podcasts?.get(currentSelectionInd))
        }
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PodcastAdapter.ViewHolder, position: Int) {
        // Bind into the holder's own views, not the most recently inflated ones
        val binding = holder.binding
        binding.root.tag = position
        val podcast = this.podcasts?.get(position)
        podcast?.let {
            binding.podcastTitleTv.text = podcast.title
            binding.podcastDescTv.text = podcast.desc
            // A null URL skips Picasso. Otherwise the default image shows while loading and if the
            // load fails.
            if (podcast.thumbnailUrl != null) {
                Picasso.with(context)
                        .load(podcast.thumbnailUrl)
                        .fit()
                        .placeholder(StationManager.currentStationDefaultThumbnailRes)
                        .error(StationManager.currentStationDefaultThumbnailRes)
                        .into(binding.podcastThumbnailImv)
            } else {
                binding.podcastThumbnailImv.setImageResource(StationManager.currentStationDefaultThumbnailRes)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return podcasts?.size ?: 0
    }

    fun updateContent(podcasts: List<Podcast>?) {
        this.podcasts = podcasts
        // Rebinding every row also refreshes each row's position tag.
        this.notifyDataSetChanged()
    }

    class ViewHolder(val binding: PodcastListItemBinding)
        : RecyclerView.ViewHolder(binding.root)

    interface PodCastClickedListener {
        fun onClicked(podcast: Podcast?)
    }
}
