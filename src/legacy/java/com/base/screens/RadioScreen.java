/*
 * A screen that shows the radio player service's current song and gives play/stop and volume
 * controls. onCreateView finds the views and wires listeners. onStart registers two receivers and
 * onStop removes them, so broadcasts update the screen only while it is started. Service
 * broadcasts refresh the song text and cover, flip the play button icon, or reset everything to
 * defaults when a new stream begins. The volume bar follows STREAM_MUSIC in both directions: a
 * drag by the user sets the system volume, and a system volume broadcast moves the bar. onResume
 * shows whatever song the service holds, then asks it to fetch recent songs.
 */
package com.base.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.R;
import com.base.models.RadioSong;
import com.base.services.RadioPlayerService;
import com.squareup.picasso.Picasso;

public class RadioScreen extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * mVolumeChangeReceiver matches this action to keep skbVolume in step with volume changes made
	 * outside this screen, such as the hardware keys.
	 */
	public static final String ACTION_VOLUME_CHANGE = "android.media.VOLUME_CHANGED_ACTION";
	public static final String TAG = RadioScreen.class.getSimpleName();
	
	ImageView btnPlay, ivStationLogo, ivAlbumCover;	
	TextView tvAlbumTitle, tvAlbumArtist;
	SeekBar skbVolume;
	
	/**
	 * Each of the three actions from makeIntentFilter is tested on its own and matched
	 * case-insensitively.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.voh.android.RadioPlayerService.SONG_LIST_READY".equalsIgnoreCase(intent.getAction())) {
				setupSongInfo();
			}
			if("com.voh.android.RadioPlayerService.PLAYER_STATE_CHANGE".equalsIgnoreCase(intent.getAction())) {
				// The icon shows the action a tap would take: stop while playing, play while idle.
				if(RadioPlayerService.getInstance().isPlaying()) {
					btnPlay.setImageResource(R.drawable.btn_stop);
				} else {
					btnPlay.setImageResource(R.drawable.btn_play);
				}
			}
			// A new stream clears the previous song's title, artist and cover and restores the
			// default logo. The fields stay blank until setupSongInfo finds a current song.
			if("ACTION_NEW_STREAM".equalsIgnoreCase(intent.getAction())) {
				ivStationLogo.setImageResource(R.drawable.logo);
				ivAlbumCover.setImageResource(R.drawable.defaultcover);
				tvAlbumTitle.setText("");
				tvAlbumArtist.setText("");
			}
		}
	};
	
	public static RadioScreen newInstance() {
		RadioScreen fragment = new RadioScreen();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.screen_radio, container, false);
		// initComponents must run before setListeners, because setListeners uses the views it
		// assigns.
		initComponents(view);
		setListeners();
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registration here is paired with unregistration in onStop. Unregistering a receiver that
		// was never registered throws IllegalArgumentException, so the two must stay symmetric.
		getActivity().registerReceiver(mVolumeChangeReceiver, new IntentFilter(ACTION_VOLUME_CHANGE));
		getActivity().registerReceiver(mReceiver, makeIntentFilter());
	}
	
	private IntentFilter makeIntentFilter() {
		final IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.voh.android.RadioPlayerService.PLAYER_STATE_CHANGE");
		iFilter.addAction("com.voh.android.RadioPlayerService.SONG_LIST_READY");
		iFilter.addAction("ACTION_NEW_STREAM");
		return iFilter;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setupSongInfo();
		// The song shown just above comes from the service's current state, before this request
		// for recent songs runs.
		RadioPlayerService.getInstance().executeGetRecentSongs();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(mReceiver);
		getActivity().unregisterReceiver(mVolumeChangeReceiver);
	}
	
	BroadcastReceiver mVolumeChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_VOLUME_CHANGE.equalsIgnoreCase(intent.getAction())) {
				// getActivity is non-null here, because this receiver is registered only between
				// onStart and onStop.
				AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
				if (skbVolume != null) {
					int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					// setProgress fires onProgressChanged, which writes back only a change made by
					// the user. Skipping equal values avoids a redundant update.
					if (skbVolume.getProgress() != currVolume) {
						skbVolume.setProgress(currVolume);
					}
				}

			}
		}
	};
	
	protected void initComponents(View container) {
		btnPlay = (ImageView) container.findViewById(R.id.btnPlay);
		ivStationLogo = (ImageView) container.findViewById(R.id.ivStationLogo);
		ivAlbumCover = (ImageView) container.findViewById(R.id.ivAlbumCover);
		tvAlbumTitle = (TextView) container.findViewById(R.id.tvAlbumTitle);
		tvAlbumArtist = (TextView) container.findViewById(R.id.tvAlbumArtist);
		skbVolume = (SeekBar) container.findViewById(R.id.skbVolume);
		ImageView ivBackground = (ImageView) container.findViewById(R.id.ivBackground);
		
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// Max and progress use the stream's own volume steps, not a percentage, so a bar position
		// passes straight to setStreamVolume. For example, with a max of 15 the midpoint is step
		// 7.
		skbVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		skbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		
		// The background loads only when the app_bg_link resource is non-empty. The tiled drawable
		// shows while the image loads.
		if (!TextUtils.isEmpty(getString(R.string.app_bg_link))) {
			Picasso.with(getContext())
					.load(getString(R.string.app_bg_link))
					.fit()
					.placeholder(R.drawable.tiled_app_bg).into(ivBackground);
		}
	}
	
	protected void setListeners() {
		btnPlay.setOnClickListener(this);
		skbVolume.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			playPausePlayerAction();
			break;

		default:
			break;
		}
		
	}
	
	private void playPausePlayerAction() {
		// Play and stop share this one broadcast. The button icon changes only when a
		// PLAYER_STATE_CHANGE broadcast comes back.
		getActivity().sendBroadcast(new Intent("com.voh.android.RadioPlayerService.ACTION_PLAY"));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes made in code, from initComponents or mVolumeChangeReceiver, are ignored.
		// Otherwise they would set the volume again and pop up the system volume panel.
		if (!fromUser) return;
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	/**
	 * When the service has no current song, nothing changes, and the views keep their previous or
	 * reset content.
	 */
	private void setupSongInfo() {
		RadioSong currentSong = RadioPlayerService.getInstance().getCurrentSong();
		if (currentSong != null) {
			tvAlbumTitle.setText(currentSong.getTitle());
			tvAlbumArtist.setText(currentSong.getDescription());
			// A null or empty thumbnail URL sets the default cover at once. Otherwise Picasso
			// shows that cover while loading and on error.
			if(!TextUtils.isEmpty(currentSong.getThumbnailUrl())) {
				Picasso.with(getContext())
						.load(currentSong.getThumbnailUrl())
						.fit()
						.placeholder(R.drawable.defaultcover)
						.error(R.drawable.defaultcover)
						.into(ivAlbumCover);
			} else {
				ivAlbumCover.setImageResource(R.drawable.defaultcover);
			}
			
		}
	}
}
