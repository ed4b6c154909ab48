/*
 * Shows the episodes of one podcast feed, chosen by the feed URL passed in arguments, and manages
 * a mini player child fragment for the episode that is playing. onCreate reads the URL and
 * reattaches a restored mini player. onViewCreated observes the podcasts map in PodcastsViewModel,
 * picks the entry for that URL, and marks the playing episode before it hands the content to the
 * adapter. Tapping an episode sets it on the cast service, fires Play and shows the mini player.
 * The mini player's hideMiniPlayer callback removes it and clears the cast podcast.
 * miniPodcastPlayerFrag is the shared state: when it is non-null, the existing player is rebound
 * instead of adding a new one.
 */
package com.prinorel.core.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.norlazo.models.OnDemandItem
import com.prinorel.core.R
import com.prinorel.core.databinding.FragmentPodcastsBinding
import com.prinorel.core.models.view_models.Podcast
import com.prinorel.core.models.view_models.PodcastsViewModel
import com.prinorel.core.services.ChromeCastPlayerService
import com.prinorel.core.services.PlayerStateService
import com.prinorel.core.ui.adapters.PodcastAdapter
import com.prinorel.core.utils.PlayerAction
import com.prinorel.core.utils.firePodCastAction
import com.prinorel.core.utils.isPodCastPlaying

class PodcastFragment : BaseMenuFragment(), PodcastAdapter.PodCastClickedListener, PodcastMiniPlayerFragment.PodcastMiniPlayerListener {

    //region Constants

    private val ARGS_OUT_PODCAST_URL = "ARGS_OUT_PODCAST_URL"
    /**
     * The same tag is used to add the mini player and to find it again after the fragment is
     * recreated.
     */
    private val PODCAST_MINI_FRAG = "PODCAST_MINI_FRAG"

    //endregion

    //region Initialization Methods

    companion object {
        fun newInstance(onDemandItem: OnDemandItem): PodcastFragment {
            val args = Bundle()
            // This literal must match the ARGS_OUT_PODCAST_URL value that onCreate reads back, or
            // podcastUrl stays null.
            args.putString("ARGS_OUT_PODCAST_URL", onDemandItem.feedURL)
            return PodcastFragment().apply {
                arguments = args
            }

        }
    }

    //endregion

    //region Properties

    private var podcastUrl: String? = null
    private var adapter: PodcastAdapter? = null
    private lateinit var binding: FragmentPodcastsBinding
    private var miniPodcastPlayerFrag: PodcastMiniPlayerFragment? = null

    //endregion

    //region Override Methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A mini player restored with this fragment is reused, so it can still be rebound and hidden.
        miniPodcastPlayerFrag = (childFragmentManager.findFragmentByTag(PODCAST_MINI_FRAG) as? PodcastMiniPlayerFragment)?.also { it.listener = this }

        arguments?.let {
            podcastUrl = it.getString(ARGS_OUT_PODCAST_URL)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPodcastsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.podcastListRcv.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }

        // The adapter starts empty and is filled only when the observer finds this feed.
        adapter = PodcastAdapter(context, emptyList()).also { a ->
            binding.podcastListRcv.adapter = a
            a.clickedListener = this
        }

        //bind to changes
        ViewModelProvider(this)
            .get(PodcastsViewModel::class.java)
            .podcasts
            .observe(viewLifecycleOwner, {
                // The map is keyed by feed URL. If it has no entry for podcastUrl, nothing changes
                // and the list keeps its current visibility.
                it?.let { p ->
                    val item = p[podcastUrl]
                    item?.let {
                        binding.podcastListRcv.visibility = View.VISIBLE
                        // The selection is set before updateContent, so the new content is shown
                        // with the playing episode already marked.
                        checkForActiveContent(it.content)
                        (binding.podcastListRcv.adapter as PodcastAdapter).updateContent(it.content)
                    }
                }
            })
    }

    private fun checkForActiveContent(podCasts: List<Podcast>?) {
        //check if any podcasts are active
        val state = PlayerStateService.value
        if (state != null && isPodCastPlaying(state)) {
            // An episode matches when its parsed streamUrl equals the player's podCastUri. For
            // example, if the second of three episodes is playing, the index is 1. If none match,
            // indexOfFirst gives -1.
            val selectionIndex = podCasts?.indexOfFirst {
                state.podCastUri == Uri.parse(it.streamUrl)
            }

            selectionIndex?.let {
                //update data source
                (binding.podcastListRcv.adapter as PodcastAdapter).currentSelectionInd = it

                // The -1 index is still stored as the selection, but this range check keeps it
                // from opening a mini player.
                if (it >= 0 && it < podCasts!!.size) {
                    //show mini player for currently playing podcast
                    showMiniPodCastPlayer(podCasts[it])
                }
            }

        }
    }

    //endregion

    //region PodcastClickListener Methods

    override fun onClicked(podcast: Podcast?) {
        // A null podcast is ignored. Otherwise it is set on the cast service before Play fires.
        podcast?.let {
            //set the podcast on the cast service
            ChromeCastPlayerService.setPodCastToCast(it)

            //fire off action
            firePodCastAction(
                PlayerAction.Play,
                podcast
            )

            //load mini player
            showMiniPodCastPlayer(podcast)
        }

    }

    //endregion

    //region Private Instance Methods

    private fun showMiniPodCastPlayer(podcast: Podcast) {
        // An existing mini player is only rebound to the new podcast. Otherwise one is created,
        // given this fragment as its listener, and added with commitNow. The transaction runs at
        // once, so the player is attached before this method returns.
        miniPodcastPlayerFrag?.let { frag ->
            frag.bindPodcast(podcast)
        } ?: run {
            miniPodcastPlayerFrag = PodcastMiniPlayerFragment
                .newInstance(podcast)
                .also { frag ->
                    frag.listener = this
                }

            miniPodcastPlayerFrag?.let { frag ->
                childFragmentManager.beginTransaction().add(R.id.podcast_list_container_rl, frag, PODCAST_MINI_FRAG).commitNow()
            }
        }
    }

    override fun hideMiniPlayer() {
        miniPodcastPlayerFrag?.let {
            // The removal is committed asynchronously, but the field is cleared right away, so the
            // next show call creates a fresh mini player.
            childFragmentManager.beginTransaction().remove(it).commit()
        }

        miniPodcastPlayerFrag = null

        //clear any attached podcast object
        ChromeCastPlayerService.setPodCastToCast(null)
    }

    //endregion
}
