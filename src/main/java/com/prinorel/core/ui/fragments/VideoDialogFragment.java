/*
 * Plays a pre-roll clip in a dialog, then hands control back to the host activity through
 * OnPreRollEventListener. onViewCreated builds progressive media sources from the configured video
 * and audio URLs and prepares the video first when both exist. The player listener shows the video
 * view once ready, switches to the audio source if the video ends or fails, and otherwise calls
 * close. mCurrentContentType, shared between setup and the listener, decides whether a fallback
 * remains. The host must implement the listener, which onFragmentStarted checks, and
 * onFragmentDestroyed releases the player.
 */
package com.prinorel.core.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.norlazo.utils.AppModelHelper;
import com.prinorel.core.R;

import timber.log.Timber;

public class VideoDialogFragment extends BaseDialogFragment {
    private static final String TAG = "VideoDialogFragment";
    private ExoPlayer mPlayer;
    private MediaSource mVideoSource, mAudioSource;
    private PlayerView mExoPlayerView;
    private Animation mDisappearAnim;
    private OnPreRollEventListener mCallback;

    private RelativeLayout mContainer;
    /**
     * Records which source is currently prepared; None means neither URL was configured.
     */
    private ContentType mCurrentContentType = ContentType.None;

    private enum ContentType {
        Video,
        Audio,
        None,
    }

    public static VideoDialogFragment newInstance() {
        return new VideoDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.VideoDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_dialog, container, false);
    }

    @Override
    protected void onFragmentStarted() {
        super.onFragmentStarted();
        try {
            // mCallback stays null until the dialog starts, so a close before then notifies
            // nobody.
            mCallback = (OnPreRollEventListener)getActivity();
        } catch (ClassCastException e) {
            // The hosting activity does not implement the callback: throw an exception
            throw new ClassCastException(getActivity().toString() + " must implement OnPreRollEventListener");
        }
    }

    @Override
    protected void onFragmentDestroyed() {
        super.onFragmentDestroyed();
        // mPlayer is null when no URL was configured, because onViewCreated returns before
        // building it.
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    private void close() {
        // close only notifies the host; it leaves dismissing the dialog to the host.
        if (mCallback != null) {
            mCallback.preRollComplete();
        }
    }

    private Player.Listener mPlayerEventListener  = new Player.Listener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Timber.v("onPlayerStateChanged, playbackState: " + playbackState);
            // On READY, playback starts, and the black background and player view appear only for
            // video, so audio plays with the view hidden.
            if (playbackState == Player.STATE_READY) {
                mPlayer.setPlayWhenReady(true);
                if (mCurrentContentType == ContentType.Video) {
                    mContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                    mExoPlayerView.setVisibility(View.VISIBLE);
                }
            }
            else if (playbackState == Player.STATE_BUFFERING) {
                Timber.v("onPlayerStateChanged, STATE_BUFFERING");
            }
            else if (playbackState == Player.STATE_ENDED) {
                // Video that ends with an audio source switches to audio; audio that ends, or
                // video without audio, closes. For example, with both URLs the video ends, audio
                // is prepared, and its end calls close.
                if (mCurrentContentType == ContentType.Video && mAudioSource != null) {
                    // Play fallback audio
                    mCurrentContentType = ContentType.Audio;
                    mExoPlayerView.setVisibility(View.GONE);
                    mPlayer.prepare(mAudioSource);
                } else {
                    close();
                }
            }
        }

        @Override
        public void onPlayerError(final PlaybackException error) {
            Timber.v("onPlayerError, error: " + error.getMessage());
            // Errors follow the same rule as ended playback: video with an audio source falls back
            // to audio, and anything else closes.
            if (mCurrentContentType == ContentType.Video && mAudioSource != null) {
                // Play fallback audio
                mExoPlayerView.setVisibility(View.GONE);
                mPlayer.prepare(mAudioSource);
                mCurrentContentType = ContentType.Audio;
            } else {
                close();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContainer = view.findViewById(R.id.player_container);
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(getContext());
        // The video URL alone gives Video, the audio URL alone gives Audio, and both give Video
        // with audio kept as the fallback.
        if (!TextUtils.isEmpty(AppModelHelper.INSTANCE.getPreRollVideoUrl())) {
            Timber.d(AppModelHelper.INSTANCE.getPreRollVideoUrl());
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(AppModelHelper.INSTANCE.getPreRollVideoUrl()));
            mVideoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            mCurrentContentType = ContentType.Video;
        }
        if (!TextUtils.isEmpty(AppModelHelper.INSTANCE.getPreRollAudioUrl())) {
            MediaItem audioMediaItem =
                    MediaItem.fromUri(Uri.parse(AppModelHelper.INSTANCE.getPreRollAudioUrl()));
            mAudioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(audioMediaItem);
            // Audio becomes the current type only when no video was set up.
            if (mCurrentContentType == ContentType.None) mCurrentContentType = ContentType.Audio;
        }
        // With neither URL set, no player is created, so mPlayer stays null. The host is told once
        // the dialog has started, as mCallback is only set in onFragmentStarted.
        if (mCurrentContentType == ContentType.None) {
            view.post(this::close);
            return;
        }

        mExoPlayerView = view.findViewById(R.id.player_view);
        mPlayer = new ExoPlayer.Builder(getContext()).build();
        mPlayer.addListener(mPlayerEventListener);
        mExoPlayerView.setPlayer(mPlayer);
        // Video is prepared first when both sources exist; audio is then reachable only through
        // the listener's fallback.
        if (mVideoSource != null) {
            mPlayer.prepare(mVideoSource);
        } else if (mAudioSource != null) {
            mPlayer.prepare(mAudioSource);
        }

        mDisappearAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear);
        // When the disappear animation ends, the player view becomes INVISIBLE.
        mDisappearAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mExoPlayerView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Called through close when the pre-roll finishes, fails with no fallback, or has nothing to
     * play.
     */
    public interface OnPreRollEventListener {
        void preRollComplete();
    }
}
