/*
 * Binds the fragment_podcast_mini_player layout: a RelativeLayout root above a thumbnail, title,
 * description and progress texts, a track SeekBar, and play-state and close image views. Both
 * inflate overloads end in bind. bind resolves the seven children by id, stopping at the first one
 * absent, and passes them with the root to the private constructor. Every field is final and
 * non-null, so a binding either has every view or is never created.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

/**
 * @noinspection ClassCanBeRecord
 */
public final class FragmentPodcastMiniPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final ImageView playStateBtn;

  @NonNull
  public final TextView progressTv;

  @NonNull
  public final ImageView thumbnailImv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final SeekBar trackPrgBar;

  /**
   * Only called from bind, which checks each argument for null before reaching here.
   */
  private FragmentPodcastMiniPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeBtn, @NonNull TextView descTv, @NonNull ImageView playStateBtn,
      @NonNull TextView progressTv, @NonNull ImageView thumbnailImv, @NonNull TextView titleTv,
      @NonNull SeekBar trackPrgBar) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.descTv = descTv;
    this.playStateBtn = playStateBtn;
    this.progressTv = progressTv;
    this.thumbnailImv = thumbnailImv;
    this.titleTv = titleTv;
    this.trackPrgBar = trackPrgBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPodcastMiniPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPodcastMiniPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout params only; attaching is done below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_podcast_mini_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPodcastMiniPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The seven lookups run in field order, and id is reassigned before each one, so after a break
    // it names the first view not found. If close_btn, desc_tv and play_state_btn resolve but
    // progress_tv does not, the exception reports progress_tv, and the last three ids are never
    // searched.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.play_state_btn;
      ImageView playStateBtn = ViewBindings.findChildViewById(rootView, id);
      if (playStateBtn == null) {
        break missingId;
      }

      id = R.id.progress_tv;
      TextView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.thumbnail_imv;
      ImageView thumbnailImv = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The result is assigned to a SeekBar, so a view with this id of another type fails here
      // with ClassCastException rather than taking the null break.
      id = R.id.track_prg_bar;
      SeekBar trackPrgBar = ViewBindings.findChildViewById(rootView, id);
      if (trackPrgBar == null) {
        break missingId;
      }

      return new FragmentPodcastMiniPlayerBinding((RelativeLayout) rootView, closeBtn, descTv,
          playStateBtn, progressTv, thumbnailImv, titleTv, trackPrgBar);
    }
    // The resource name of the failing id becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
