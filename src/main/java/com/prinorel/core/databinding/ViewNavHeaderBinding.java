/*
 * Wraps the view_nav_header layout, a ConstraintLayout holding a logo ImageView and a
 * SegmentedButtonGroup. The inflate overloads pass the inflated root to bind. bind looks both
 * children up by id in a fixed order and only then builds the binding through the private
 * constructor. A missing child stops bind with a NullPointerException naming that child's id. A
 * root that is not a ConstraintLayout fails the cast.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.prinorel.core.R;

public final class ViewNavHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appLogoImv;

  @NonNull
  public final SegmentedButtonGroup localeTglBtn;

  private ViewNavHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView appLogoImv,
      @NonNull SegmentedButtonGroup localeTglBtn) {
    this.rootView = rootView;
    this.appLogoImv = appLogoImv;
    this.localeTglBtn = localeTglBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view while still using parent for layout
    // parameters. Attaching is done below only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.view_nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNavHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The logo is looked up first, so if both children are absent the error names app_logo_imv.
      id = R.id.app_logo_imv;
      ImageView appLogoImv = ViewBindings.findChildViewById(rootView, id);
      if (appLogoImv == null) {
        break missingId;
      }

      id = R.id.locale_tgl_btn;
      // The generic lookup result is cast to SegmentedButtonGroup on assignment, so a view with
      // this id of another class throws ClassCastException here rather than yielding null.
      SegmentedButtonGroup localeTglBtn = ViewBindings.findChildViewById(rootView, id);
      if (localeTglBtn == null) {
        break missingId;
      }

      return new ViewNavHeaderBinding((ConstraintLayout) rootView, appLogoImv, localeTglBtn);
    }
    // Example: a found logo with a missing toggle leaves R.id.locale_tgl_btn in id, and its
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
