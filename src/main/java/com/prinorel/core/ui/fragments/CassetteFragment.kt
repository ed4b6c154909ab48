/*
 * Shows the first entry of the recent songs on a cassette graphic and drives the reel rotation
 * from the player state. While the radio plays, the rotation is enabled; otherwise it is disabled
 * and both labels are cleared. A one-shot pre-draw listener shifts the labels by fractions of the
 * measured cassette face width, so their placement follows the drawn size of the face.
 */
package com.prinorel.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProvider
import com.prinorel.core.databinding.FragmentCassetteBinding
import com.prinorel.core.models.view_models.PlayerStateViewModel
import com.prinorel.core.models.view_models.RecentSongsViewModel
import com.prinorel.core.utils.isRadioPlaying

class CassetteFragment : BaseMenuFragment() {
    companion object {
        fun newInstance()= CassetteFragment().apply { }
    }

    private lateinit var mBinding : FragmentCassetteBinding
    private var mAnimRotate: RotationAnimation? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentCassetteBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewModelProvider(this)[RecentSongsViewModel::class.java].recentSongs.observe(viewLifecycleOwner) { songs ->
            songs?.firstOrNull()?.let { lastSong ->
                with(mBinding) {
                    songTitle.text = lastSong.title
                    songArtist.text = lastSong.artist
                }
            }
        }
        // mAnimRotate is assigned further down, but LiveData delivers only once the view lifecycle
        // is started, after onViewCreated has returned, so it is already set when this runs.
        ViewModelProvider(this)[PlayerStateViewModel::class.java].state.observe(viewLifecycleOwner) { playState ->
            if (isRadioPlaying(playState)) {
                mAnimRotate!!.setAnimationEnabled(true)
            }
            else {
                mAnimRotate!!.setAnimationEnabled(false)
                with(mBinding) {
                    songTitle.text = ""
                    songArtist.text = ""
                }
            }
        }
        mAnimRotate = RotationAnimation(mBinding.cassetteBig, mBinding.cassetteSmall)
        with(mBinding.cassetteFace) {
            viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // The listener removes itself first, so the offsets are computed on the
                        // first pass only; returning false skips that frame, and the next frame
                        // draws the labels already moved.
                        viewTreeObserver.removeOnPreDrawListener(this)
                        // place the labels relative to the measured cassette face width
                        mBinding.songTitle.translationX = -(measuredWidth * 0.335f) + (mBinding.songTitle.measuredHeight / 2)
                        mBinding.songArtist.translationX = -(measuredWidth * 0.28f) + (mBinding.songArtist.measuredHeight / 2)
                        return false
                    }
                })
        }
    }
}
