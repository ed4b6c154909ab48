/*
 * Gives typed access to the fragment_social layout, whose RelativeLayout root holds an
 * AdvertHeaderView and a LinearLayout. inflate builds the tree and bind looks up both children by
 * id, constructing the object only when both exist.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;
import com.prinorel.core.ui.views.AdvertHeaderView;

public final class FragmentSocialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdvertHeaderView adBanner;

  @NonNull
  public final LinearLayout socialBtnsContainerLl;

  private FragmentSocialBinding(@NonNull RelativeLayout rootView,
      @NonNull AdvertHeaderView adBanner, @NonNull LinearLayout socialBtnsContainerLl) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.socialBtnsContainerLl = socialBtnsContainerLl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root, which bind needs; attaching is
    // done afterwards when requested, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_social, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSocialBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // ad_banner is checked first, so when both views are absent the exception names ad_banner.
      id = R.id.ad_banner;
      AdvertHeaderView adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.social_btns_container_ll;
      LinearLayout socialBtnsContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (socialBtnsContainerLl == null) {
        break missingId;
      }

      // Only reached with both views found; throws ClassCastException if the root is not a
      // RelativeLayout.
      return new FragmentSocialBinding((RelativeLayout) rootView, adBanner, socialBtnsContainerLl);
    }
    // Turns the id of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
