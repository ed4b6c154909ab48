/*
 * Wraps the view_custom_social_btn layout, a RelativeLayout holding an icon ImageView and a label
 * TextView. The inflate overloads pass the inflated root to bind. bind looks both children up by
 * id in a fixed order and only then builds the binding through the private constructor. A missing
 * child stops bind with a NullPointerException naming that child's id. A root that is not a
 * RelativeLayout fails the cast.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

public final class ViewCustomSocialBtnBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView socialBtnIc;

  @NonNull
  public final TextView socialBtnLabel;

  private ViewCustomSocialBtnBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView socialBtnIc, @NonNull TextView socialBtnLabel) {
    this.rootView = rootView;
    this.socialBtnIc = socialBtnIc;
    this.socialBtnLabel = socialBtnLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomSocialBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomSocialBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view while still using parent for layout
    // parameters. Attaching is done below only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.view_custom_social_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomSocialBtnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The icon is checked first, so when both children are missing the error names
      // social_btn_ic.
      id = R.id.social_btn_ic;
      ImageView socialBtnIc = ViewBindings.findChildViewById(rootView, id);
      if (socialBtnIc == null) {
        break missingId;
      }

      id = R.id.social_btn_label;
      TextView socialBtnLabel = ViewBindings.findChildViewById(rootView, id);
      if (socialBtnLabel == null) {
        break missingId;
      }

      return new ViewCustomSocialBtnBinding((RelativeLayout) rootView, socialBtnIc, socialBtnLabel);
    }
    // id holds whichever lookup failed. For instance, a found icon with a missing label leaves
    // R.id.social_btn_label here, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
