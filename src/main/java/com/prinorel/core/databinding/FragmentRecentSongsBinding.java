/*
 * Binds fragment_recent_songs: a RelativeLayout root with an advert header and a song RecyclerView
 * beneath it. inflate builds the tree from the layout and passes it to bind. bind finds both
 * children by id and throws a NullPointerException naming the first one not found, so a returned
 * binding always holds both views.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;
import com.prinorel.core.ui.views.AdvertHeaderView;

/**
 * @noinspection ClassCanBeRecord
 */
public final class FragmentRecentSongsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdvertHeaderView adBanner;

  @NonNull
  public final RecyclerView songListRcv;

  private FragmentRecentSongsBinding(@NonNull RelativeLayout rootView,
      @NonNull AdvertHeaderView adBanner, @NonNull RecyclerView songListRcv) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.songListRcv = songListRcv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentSongsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecentSongsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout params only; attaching is done below, and a null parent with
    // attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.fragment_recent_songs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentSongsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // ad_banner is searched first, so if both views are absent the error names only ad_banner.
    missingId: {
      id = R.id.ad_banner;
      AdvertHeaderView adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.song_list_rcv;
      RecyclerView songListRcv = ViewBindings.findChildViewById(rootView, id);
      if (songListRcv == null) {
        break missingId;
      }

      // The root is cast without a check; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new FragmentRecentSongsBinding((RelativeLayout) rootView, adBanner, songListRcv);
    }
    // The id left by the failed step is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
