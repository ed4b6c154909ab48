/*
 * Shows a compact podcast player with the podcast's title, description and thumbnail, a play/pause
 * button, a close button and playback progress. The podcast comes in as a parcelable argument, is
 * read in onCreate and is bound once the view exists. Player state comes from a view model
 * observed through the view lifecycle and is cached so button taps can pick the right action.
 * Progress comes from EventBus events, which arrive only while the fragment is registered between
 * its resumed and paused callbacks.
 */
package com.prinorel.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import com.prinorel.core.R
import com.prinorel.core.databinding.FragmentPodcastMiniPlayerBinding
import com.prinorel.core.models.other.UpdateEvent
import com.prinorel.core.models.view_models.PlayerState
import com.prinorel.core.models.view_models.PlayerStateViewModel
import com.prinorel.core.models.view_models.Podcast
import com.prinorel.core.utils.PlayerAction
import com.prinorel.core.utils.firePodProgressToggleAction
import com.prinorel.core.utils.fireContentAgnosticAction
import com.prinorel.core.utils.isPodCastPlaying
import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PodcastMiniPlayerFragment: BaseFragment() {
    var listener: PodcastMiniPlayerListener? = null

    private var podcast: Podcast? = null

    private lateinit var binding: FragmentPodcastMiniPlayerBinding

    /**
     * Last state seen from the view model; it stays null until the first emission, so taps on the
     * play button do nothing before then.
     */
    private var currentPlayerState: PlayerState? = null

    companion object {
        private const val ARGS_PODCAST = "ARGS_PODCAST"

        /**
         * Keeps the podcast in the fragment arguments, so it survives recreation and is read back
         * in onCreate.
         */
        fun newInstance(podcast: Podcast) = PodcastMiniPlayerFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARGS_PODCAST, podcast)
            }
        }
    }

    interface PodcastMiniPlayerListener {
        fun hideMiniPlayer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        podcast = arguments?.getParcelable(ARGS_PODCAST)
    }

    override fun onCreateView(inflater : LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentPodcastMiniPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so each fragment instance observes its own view model.
        val playerStateViewModel = ViewModelProvider(this).get(PlayerStateViewModel::class.java)
        playerStateViewModel.state.observe(viewLifecycleOwner) {
            currentPlayerState = it
            with(binding) {
                playStateBtn.setImageResource(
                    if (isPodCastPlaying(it)) R.drawable.ic_pause_black
                    else R.drawable.ic_play_arrow_black
                )
                // The progress toggle fires only while playing, and always with true; a paused or
                // stopped state sends nothing here.
                if (isPodCastPlaying(it)) {
                    firePodProgressToggleAction(isPodCastPlaying(it))
                }
            }
        }

        binding.playStateBtn.setOnClickListener {
            currentPlayerState?.let {
                // Picks the action from the cached state: Pause when playing, otherwise Resume.
                val action = if (isPodCastPlaying(it)) PlayerAction.Pause.apply { tag = "PodcastMiniPlayerFragment" }
                else PlayerAction.Resume.apply { tag = "PodcastMiniPlayerFragment" }
                fireContentAgnosticAction(action)
            }
        }

        binding.closeBtn.setOnClickListener {
            // Stop goes out before the listener hides the player; with no listener set, only Stop
            // is sent.
            fireContentAgnosticAction(PlayerAction.Stop.apply { tag = "PodcastMiniPlayerFragment" })
            listener?.hideMiniPlayer()
        }

        binding.trackPrgBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Bound here, not in onCreate, because the lateinit binding is only assigned in
        // onCreateView.
        podcast?.let {
            bindPodcast(it)
        }
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onFragmentPaused() {
        super.onFragmentPaused()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Also clears the progress bar and time label, so a previous podcast's progress doesn't
     * linger; it needs the view to be created first.
     */
    fun bindPodcast(podcast: Podcast) {
        with(binding) {
            titleTv.text = podcast.title
            descTv.text = podcast.desc
            // A null URL sets the placeholder directly; a failed load shows the same drawable.
            podcast.thumbnailUrl?.let { thumbnailUrl ->
                Picasso.with(context).load(thumbnailUrl).fit()
                    .placeholder(R.drawable.ic_podcast_thumb)
                    .error(R.drawable.ic_podcast_thumb)
                    .into(thumbnailImv)
            } ?: run {
                thumbnailImv.setImageResource(R.drawable.ic_podcast_thumb)
            }

            trackPrgBar.progress = 0
            progressTv.text = ""
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onProgressUpdateEvent(progressUpdate: UpdateEvent) {
        with(binding) {
            trackPrgBar.progress = progressUpdate.currentPos.toInt()
            trackPrgBar.max = progressUpdate.totalDuration.toInt()
            progressTv.text = progressUpdate.timeDisplay
        }
    }
}
