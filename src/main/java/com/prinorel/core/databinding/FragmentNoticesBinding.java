/*
 * Holds typed references to three descendant views of the fragment_notices layout under its
 * RelativeLayout root: an advert header, an empty-state image and a RecyclerView. inflate creates
 * the view tree and hands it to bind. bind looks up each child by id in a fixed order and builds
 * the binding only when all three are found. Otherwise it throws, naming the first absent id.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
public final class FragmentNoticesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdvertHeaderView adBanner;

  @NonNull
  public final ImageView emptyNoticeImv;

  @NonNull
  public final RecyclerView noticesRcview;

  private FragmentNoticesBinding(@NonNull RelativeLayout rootView,
      @NonNull AdvertHeaderView adBanner, @NonNull ImageView emptyNoticeImv,
      @NonNull RecyclerView noticesRcview) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.emptyNoticeImv = emptyNoticeImv;
    this.noticesRcview = noticesRcview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoticesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoticesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_notices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoticesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each search, so a break leaves it holding the view that was not found. For
    // example, if ad_banner resolves but empty_notice_imv does not, the message names
    // empty_notice_imv and notices_rcview is never searched.
    missingId: {
      id = R.id.ad_banner;
      AdvertHeaderView adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.empty_notice_imv;
      ImageView emptyNoticeImv = ViewBindings.findChildViewById(rootView, id);
      if (emptyNoticeImv == null) {
        break missingId;
      }

      id = R.id.notices_rcview;
      RecyclerView noticesRcview = ViewBindings.findChildViewById(rootView, id);
      if (noticesRcview == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new FragmentNoticesBinding((RelativeLayout) rootView, adBanner, emptyNoticeImv,
          noticesRcview);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
