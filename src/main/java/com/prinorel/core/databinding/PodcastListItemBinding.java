/*
 * Gives typed access to the podcast_list_item layout: a RelativeLayout root holding a
 * LinearLayout, two TextViews, an ImageView and a plain View. inflate builds the tree from
 * R.layout.podcast_list_item and bind finds the five children by id. bind throws before
 * construction if any is absent, so a finished instance holds only non-null views.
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

public final class PodcastListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearlayoutParent;

  @NonNull
  public final TextView podcastDescTv;

  /**
   * Declared as plain View, so any view class under podcast_selection_bg is accepted without a
   * cast failure.
   */
  @NonNull
  public final View podcastSelectionBg;

  @NonNull
  public final ImageView podcastThumbnailImv;

  @NonNull
  public final TextView podcastTitleTv;

  /**
   * Private; instances come only from bind after all five lookups succeed.
   */
  private PodcastListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearlayoutParent, @NonNull TextView podcastDescTv,
      @NonNull View podcastSelectionBg, @NonNull ImageView podcastThumbnailImv,
      @NonNull TextView podcastTitleTv) {
    this.rootView = rootView;
    this.linearlayoutParent = linearlayoutParent;
    this.podcastDescTv = podcastDescTv;
    this.podcastSelectionBg = podcastSelectionBg;
    this.podcastThumbnailImv = podcastThumbnailImv;
    this.podcastTitleTv = podcastTitleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root itself, which bind expects; a given parent only
    // sets the root's layout params.
    View root = inflater.inflate(R.layout.podcast_list_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastListItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The first failed lookup ends the block, so with podcast_desc_tv and podcast_title_tv both
      // absent, only podcast_desc_tv is reported.
      id = R.id.linearlayout_parent;
      LinearLayout linearlayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutParent == null) {
        break missingId;
      }

      id = R.id.podcast_desc_tv;
      TextView podcastDescTv = ViewBindings.findChildViewById(rootView, id);
      if (podcastDescTv == null) {
        break missingId;
      }

      id = R.id.podcast_selection_bg;
      View podcastSelectionBg = ViewBindings.findChildViewById(rootView, id);
      if (podcastSelectionBg == null) {
        break missingId;
      }

      id = R.id.podcast_thumbnail_imv;
      // The variable's type drives the lookup's return type, so a non-ImageView under this id
      // throws ClassCastException instead of returning null.
      ImageView podcastThumbnailImv = ViewBindings.findChildViewById(rootView, id);
      if (podcastThumbnailImv == null) {
        break missingId;
      }

      id = R.id.podcast_title_tv;
      TextView podcastTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (podcastTitleTv == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top view is not a
      // RelativeLayout.
      return new PodcastListItemBinding((RelativeLayout) rootView, linearlayoutParent,
          podcastDescTv, podcastSelectionBg, podcastThumbnailImv, podcastTitleTv);
    }
    // id holds the failed check's value, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
