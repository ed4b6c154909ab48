/*
 * A screen that lists the radio player service's recent songs in a RecyclerView. A progress bar
 * shows until the first non-empty list arrives; the adapter and layout manager are built at that
 * point. Later lists replace the adapter's data. The list is refreshed in onStart and onResume,
 * and on each SONG_LIST_READY broadcast while the screen is resumed, since the receiver is
 * registered in onResume and removed in onPause.
 */
package com.base.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.base.R;
import com.base.adapter.RecentSongsAdapter;
import com.base.models.RadioSong;
import com.base.services.RadioPlayerService;

import java.util.List;

public class RecentPlaylistScreen extends Fragment {

	RecyclerView mListSong;
	private LinearLayoutManager mLayoutManager;
	RecentSongsAdapter mRecentSongsAdapter;
	ProgressBar mProgressBar;

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.voh.android.RadioPlayerService.SONG_LIST_READY".equalsIgnoreCase(intent.getAction())) {
				updateSongList();
			}
		}
	};

	public static RecentPlaylistScreen newInstance() {
		RecentPlaylistScreen fragment = new RecentPlaylistScreen();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.screen_recent_songs, container, false);
		initComponents(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart and onResume both refresh. The first call that finds data builds the adapter,
		// and later calls only swap its data.
		updateSongList();
	}

	protected void initComponents(View container) {
		mListSong = (RecyclerView) container.findViewById(R.id.list_recent_song);
		mProgressBar = (ProgressBar) container.findViewById(R.id.progress_loading);
	}

	private void updateSongList() {
		List<RadioSong> data = RadioPlayerService.getInstance().getRecentPlayList();
		// A null or empty list changes nothing: the spinner stays up if no adapter exists yet, and
		// a list already shown is not cleared.
		if (data == null || data.size() == 0) {
			return;
		}

		if (mRecentSongsAdapter != null) {
			mRecentSongsAdapter.setmData(data);
			mRecentSongsAdapter.notifyDataSetChanged();
		} else {
			// This branch runs only once, for the first non-empty list, and hides the spinner for
			// good.
			mProgressBar.setVisibility(View.GONE);
			mRecentSongsAdapter = new RecentSongsAdapter(getActivity(), data);
			mListSong.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(getActivity());
			mListSong.setLayoutManager(mLayoutManager);
			mListSong.setAdapter(mRecentSongsAdapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateSongList();
		// The receiver is registered after the direct refresh, and onPause must unregister it to
		// keep the pair balanced.
		getContext().registerReceiver(mReceiver, new IntentFilter("com.voh.android.RadioPlayerService.SONG_LIST_READY"));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getContext().unregisterReceiver(mReceiver);
	}
}
