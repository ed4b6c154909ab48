/*
 * Wraps the item_social layout, whose root is itself an AppCompatImageView, so getRoot and
 * socialBtnImv return the same view.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.prinorel.core.R;

public final class ItemSocialBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView socialBtnImv;

  private ItemSocialBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView socialBtnImv) {
    this.rootView = rootView;
    this.socialBtnImv = socialBtnImv;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSocialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root; a true attachToParent
    // then calls addView, which throws NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.item_social, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSocialBinding bind(@NonNull View rootView) {
    // No id lookup follows that would reject a null root, so it is checked here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is used directly as the field's view; the cast throws ClassCastException if it is
    // not an AppCompatImageView.
    AppCompatImageView socialBtnImv = (AppCompatImageView) rootView;

    return new ItemSocialBinding((AppCompatImageView) rootView, socialBtnImv);
  }
}
