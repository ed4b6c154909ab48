/*
 * Wraps the fragment_static_image layout, whose root is itself the single ImageView: inflate
 * builds that layout and bind wraps the root, so getRoot and staticImageV refer to the same
 * object.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prinorel.core.R;

public final class FragmentStaticImageBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Same instance as rootView, exposed as a public field.
   */
  @NonNull
  public final ImageView staticImageV;

  private FragmentStaticImageBinding(@NonNull ImageView rootView,
      @NonNull ImageView staticImageV) {
    this.rootView = rootView;
    this.staticImageV = staticImageV;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStaticImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStaticImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the root is added to parent
    // by hand, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.fragment_static_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStaticImageBinding bind(@NonNull View rootView) {
    // Explicit check, since no id lookup runs that would otherwise fail on a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens; the root is cast directly, throwing ClassCastException if it is not
    // an ImageView.
    ImageView staticImageV = (ImageView) rootView;

    return new FragmentStaticImageBinding((ImageView) rootView, staticImageV);
  }
}
