/*
 * Binds fragment_podcasts, a RelativeLayout holding an advert header, a podcast RecyclerView and a
 * loading ProgressBar. Unlike the other fields, podcastListContainerRl is not looked up: it is the
 * root itself, so it and getRoot return the same view. bind resolves the three real children by id
 * in order and throws, naming the first absent one. inflate only creates the tree and delegates to
 * bind.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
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
public final class FragmentPodcastsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdvertHeaderView adBanner;

  /**
   * The same object as rootView, obtained in bind by casting the root.
   */
  @NonNull
  public final RelativeLayout podcastListContainerRl;

  @NonNull
  public final RecyclerView podcastListRcv;

  @NonNull
  public final ProgressBar prgLoading;

  private FragmentPodcastsBinding(@NonNull RelativeLayout rootView,
      @NonNull AdvertHeaderView adBanner, @NonNull RelativeLayout podcastListContainerRl,
      @NonNull RecyclerView podcastListRcv, @NonNull ProgressBar prgLoading) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.podcastListContainerRl = podcastListContainerRl;
    this.podcastListRcv = podcastListRcv;
    this.prgLoading = prgLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPodcastsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPodcastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout params; attaching is done below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_podcasts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPodcastsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each search, so any break leaves it naming the lookup that failed.
    missingId: {
      id = R.id.ad_banner;
      AdvertHeaderView adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      // The container is the root itself, so this step has no lookup and no null check; the cast
      // throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout podcastListContainerRl = (RelativeLayout) rootView;

      id = R.id.podcast_list_rcv;
      RecyclerView podcastListRcv = ViewBindings.findChildViewById(rootView, id);
      if (podcastListRcv == null) {
        break missingId;
      }

      // If this last lookup fails, id still holds R.id.prgLoading, so the error names this view
      // even though ad_banner and podcast_list_rcv were found.
      id = R.id.prgLoading;
      ProgressBar prgLoading = ViewBindings.findChildViewById(rootView, id);
      if (prgLoading == null) {
        break missingId;
      }

      return new FragmentPodcastsBinding((RelativeLayout) rootView, adBanner,
          podcastListContainerRl, podcastListRcv, prgLoading);
    }
    // Converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
