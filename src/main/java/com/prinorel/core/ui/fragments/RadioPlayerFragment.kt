/*
 * Runs the radio player screen: it ties the volume seek bar to the system music stream, tints the
 * controls from the app color scheme, and updates the views as playback, station and track change.
 * Three sources feed the UI. PlayerStateViewModel drives the play button and the offline handling.
 * The first entry from RecentSongsViewModel becomes the current track. StationManager supplies the
 * station logo, background and title, both from its current station at start and from its station
 * stream later. A tap on the play button uses the last observed state, lets a pre-roll run first,
 * then toggles between play and stop.
 */
package com.prinorel.core.ui.fragments

import android.content.Context
import android.graphics.PorterDuff
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProvider
import com.norlazo.models.ColorsModel
import com.norlazo.models.Station
import com.norlazo.utils.AppColorHelper
import com.prinorel.core.R
import com.prinorel.core.databinding.FragmentRadioPlayerBinding
import com.prinorel.core.models.view_models.PlayerState
import com.prinorel.core.models.view_models.PlayerStateViewModel
import com.prinorel.core.models.view_models.RecentSong
import com.prinorel.core.models.view_models.RecentSongsViewModel
import com.prinorel.core.services.StationManager
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.utils.PlayerAction
import com.prinorel.core.utils.PreRollHelper
import com.prinorel.core.utils.bindImagePicasso
import com.prinorel.core.utils.fireRadioAction
import com.prinorel.core.utils.isPodCastPlaying
import com.prinorel.core.utils.isRadioPlaying
import com.squareup.picasso.Picasso
import io.reactivex.observers.DisposableObserver
import jp.wasabeef.picasso.transformations.BlurTransformation
import timber.log.Timber

class RadioPlayerFragment : BaseMenuFragment() {

    /**
     * Set in onViewCreated and used afterwards by the seek bar listener to read and write the
     * music stream volume.
     */
    private var audioManager: AudioManager? = null

    private lateinit var binding: FragmentRadioPlayerBinding

    /**
     * Last state from the PlayerStateViewModel observer. It is null until the first emission, and
     * until then taps on the play button do nothing.
     */
    private var currentPlayerState: PlayerState? = null

    companion object {
        fun newInstance() = RadioPlayerFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentRadioPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setColors
        binding.trackTitleTv.setTextColor(AppColorHelper.getColor(ColorsModel.Type.PlayerTitle))
        binding.trackArtistTv.setTextColor(AppColorHelper.getColor(ColorsModel.Type.PlayerSubTitle))

        binding.volDownBtn.setColorFilter(
                AppColorHelper.getColor(ColorsModel.Type.PlayerControlsTint),
                PorterDuff.Mode.SRC_ATOP
        )
        binding.volUpBtn.setColorFilter(
                AppColorHelper.getColor(ColorsModel.Type.PlayerControlsTint),
                PorterDuff.Mode.SRC_ATOP
        )

        // The seek bar's range and starting position come from the music stream's maximum and
        // current volume, so each progress step is one volume step. For example, a maximum of 15
        // gives progress values 0 to 15.
        audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager?.let {
            binding.skbVolume.max = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            binding.skbVolume.progress = it.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        // The listener is attached after the initial progress is set, so that first assignment
        // does not write the volume back to the stream.
        binding.skbVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Each progress change sets the stream volume whether or not it came from the
                // user, and FLAG_SHOW_UI also shows the system volume panel.
                audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI)
            }
        })

        ViewModelProvider(this).get(PlayerStateViewModel::class.java).state.observe(viewLifecycleOwner) { state ->
            currentPlayerState = state
            Timber.d("PlayerState: ${state.state}")

            // A playing podcast shows the radio button as stopped
            val isPodCastPlaying = isPodCastPlaying(state)
            if (isPodCastPlaying)
                binding.playingStateBtn.update(PlayerState.State.Stopped)
            else
                binding.playingStateBtn.update(state.state)

            // The observed object is the same instance held in currentPlayerState, so setting it
            // to Idle changes the stored state itself. The next play tap then starts from Idle
            // rather than Offline. The dialog appears only when the show_stream_unavailable_dialog
            // resource is true.
            if (state.state == PlayerState.State.Offline) {
                if (resources.getBoolean(R.bool.show_stream_unavailable_dialog))
                    showOfflineDialog()
                currentPlayerState?.state = PlayerState.State.Idle
                binding.playingStateBtn.update(PlayerState.State.Idle)
            }
        }

        ViewModelProvider(this).get(RecentSongsViewModel::class.java).recentSongs.observe(viewLifecycleOwner) { songs ->
            Timber.d("Songs: ${songs?.size}")
            // Only the newest song is shown. A null or empty list leaves the previous title,
            // artist and cover on screen.
            if (!songs.isNullOrEmpty()) {
                updateTrackInfo(songs[0])
            }
        }

        // update station details
        val observer = object : DisposableObserver<Station>() {
            // Each emitted station replaces the logo, falling back to R.drawable.logo. It also
            // replaces the background image, except when blurred backgrounds are on, because
            // updateTrackInfo then fills the background from the cover art. The title is set only
            // when the host is MainActivity.
            override fun onNext(station: Station) {
                context?.let {
                    bindImagePicasso(it, station.stationLogoImageURL, binding.stationLogoImv, R.drawable.logo)
                    if (!resources.getBoolean(R.bool.use_blurred_player_bg))
                        bindImagePicasso(it, station.backgroundImageURL, binding.playerBgImv)
                }
                (context as? MainActivity)?.title = station.stationName
            }

            override fun onError(e: Throwable) {
                Timber.e(e)
            }

            override fun onComplete() {
                // N/A
            }
        }
        // The observer is kept in disposables so it can be disposed together with the fragment's
        // other subscriptions.
        StationManager.observerState(observer)
        disposables.add(observer)

        // Set the initial values
        context?.let {
            bindImagePicasso(
                it,
                StationManager.currentStation.stationLogoImageURL,
                binding.stationLogoImv,
                R.drawable.logo
            )
            if (!resources.getBoolean(R.bool.use_blurred_player_bg))
                bindImagePicasso(
                    it,
                    StationManager.currentStation.backgroundImageURL,
                    binding.playerBgImv
                )
        }
        (context as? MainActivity)?.title = StationManager.currentStation.stationName

        binding.playingStateBtn.setOnClickListener {
            // use currentPlayerState if it is not null
            currentPlayerState?.let { state ->
                // Attempt preroll if available
                val act = activity as MainActivity?
                if (act != null && act.attemptPreRoll(PreRollHelper.PreRollTrigger.PlayBtn)) {
                    // if preroll was played, we won't continue to playing
                    return@setOnClickListener
                }
                val isRadioPlaying = isRadioPlaying(state)

                // Toggle the radio between playing and stopped
                fireRadioAction(if (!isRadioPlaying) PlayerAction.Play else PlayerAction.Stop)
            }
        }
    }

    // updates the ui according to the current playing info
    private fun updateTrackInfo(song: RecentSong?) {
        // A null song leaves all views as they are.
        if (song != null) {
            binding.trackTitleTv.text = song.title
            binding.trackArtistTv.text = song.artist

            val cover = song.thumbnail
            // The cover uses the current station's default thumbnail as both placeholder and error
            // image. When there is no cover, only the cover view is reset and the background is
            // left alone.
            if (cover != null) {
                val creator = Picasso.with(activity)
                        .load(cover)
                        .fit()
                        .placeholder(StationManager.currentStationDefaultThumbnailRes)
                        .error(StationManager.currentStationDefaultThumbnailRes)
                creator.into(binding.trackCoverImv)

                // With blurred backgrounds on, the same cover is loaded a second time,
                // center-cropped and blurred, into the background view.
                if (resources.getBoolean(R.bool.use_blurred_player_bg)) {
                    val creatorBlured = Picasso.with(activity)
                            .load(cover)
                            .fit()
                            .centerCrop() // Scale the image uniformly (maintain the image's aspect ratio)
                            .transform(BlurTransformation(requireContext()))
                            .placeholder(StationManager.currentStationDefaultThumbnailRes)
                            .error(StationManager.currentStationDefaultThumbnailRes)
                    creatorBlured.into(binding.playerBgImv)

                    // Scaling both axes by 1.3 enlarges the image around the view's center, so
                    // about 15 percent of it on each side falls outside the view and roughly 77
                    // percent of the image stays visible.
                    binding.playerBgImv.scaleX = 1.3f
                    binding.playerBgImv.scaleY = 1.3f
                    binding.playerBgImv.setColorFilter(resources.getColor(R.color.player_background_tint))
                }
            } else
            // Set the default drawable as the value is null
                binding.trackCoverImv.setImageResource(StationManager.currentStationDefaultThumbnailRes)
        }
    }

    /**
     * The ContextThemeWrapper applies NoticeAlertDialogStyle to the dialog. Its single positive
     * button has an empty handler, so pressing it only dismisses the dialog.
     */
    private fun showOfflineDialog() {
        AlertDialog.Builder(
                ContextThemeWrapper(context, R.style.NoticeAlertDialogStyle)
        ).setTitle(getString(R.string.stream_unav_title))
                .setMessage(getString(R.string.stream_unav_msg))
                .setPositiveButton(R.string.stream_unav_btn_1) { _, _ -> }
                .create()
                .show()
    }
}
