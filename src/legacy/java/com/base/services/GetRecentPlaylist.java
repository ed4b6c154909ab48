/*
 * Finishes the recent-playlist task by sending ACTION_GET_LIST_RADIO_SONG_COMPLETE through the
 * application context.
 */
package com.base.services;

import android.content.Intent;

public class GetRecentPlaylist extends BaseGetRecentPlaylist {
	
	@Override
	protected void broadcast() {
		if(mContext != null) {
			mContext.sendBroadcast(new Intent(ACTION_GET_LIST_RADIO_SONG_COMPLETE));
		}
	}
}
