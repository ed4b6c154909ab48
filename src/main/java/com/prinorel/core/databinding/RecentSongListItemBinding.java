/*
 * Gives typed access to the recent_song_list_item layout: a RelativeLayout root with a
 * LinearLayout, another RelativeLayout, an ImageView and two TextViews. inflate builds the tree
 * and hands the root to bind, which finds all five children by id and only then constructs the
 * object. An absent id ends in an exception naming it.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

public final class RecentSongListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearlayoutParent;

  @NonNull
  public final TextView songArtistTv;

  /**
   * Looked up by its own id, separately from rootView, though both are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout songThumbnailContainer;

  @NonNull
  public final ImageView songThumbnailImv;

  @NonNull
  public final TextView songTitleTv;

  /**
   * Stores each view as given; only bind calls it, after every lookup has succeeded.
   */
  private RecentSongListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearlayoutParent, @NonNull TextView songArtistTv,
      @NonNull RelativeLayout songThumbnailContainer, @NonNull ImageView songThumbnailImv,
      @NonNull TextView songTitleTv) {
    this.rootView = rootView;
    this.linearlayoutParent = linearlayoutParent;
    this.songArtistTv = songArtistTv;
    this.songThumbnailContainer = songThumbnailContainer;
    this.songThumbnailImv = songThumbnailImv;
    this.songTitleTv = songTitleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentSongListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentSongListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the inflater returns the layout root that bind casts; attaching
    // happens below only on request.
    View root = inflater.inflate(R.layout.recent_song_list_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentSongListItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Checks run in field order; if song_artist_tv and song_title_tv are both absent, the
      // exception names song_artist_tv, whose check comes first.
      id = R.id.linearlayout_parent;
      LinearLayout linearlayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutParent == null) {
        break missingId;
      }

      id = R.id.song_artist_tv;
      TextView songArtistTv = ViewBindings.findChildViewById(rootView, id);
      if (songArtistTv == null) {
        break missingId;
      }

      id = R.id.song_thumbnail_container;
      // Typed as RelativeLayout; a view of another class under this id makes the assignment throw
      // ClassCastException.
      RelativeLayout songThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (songThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.song_thumbnail_imv;
      ImageView songThumbnailImv = ViewBindings.findChildViewById(rootView, id);
      if (songThumbnailImv == null) {
        break missingId;
      }

      id = R.id.song_title_tv;
      TextView songTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (songTitleTv == null) {
        break missingId;
      }

      // Reached only when all five views exist; the root cast throws ClassCastException if it is
      // not a RelativeLayout.
      return new RecentSongListItemBinding((RelativeLayout) rootView, linearlayoutParent,
          songArtistTv, songThumbnailContainer, songThumbnailImv, songTitleTv);
    }
    // getResourceName turns the id left by the failed check into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
