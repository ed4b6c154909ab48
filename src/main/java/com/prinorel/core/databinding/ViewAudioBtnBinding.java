/*
 * Binds the view_audio_btn layout, whose root is a single ImageView with no child fields, so
 * getRoot is the only way to reach the view. bind only null-checks and casts, so a root that is
 * not an ImageView throws ClassCastException.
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

public final class ViewAudioBtnBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private ViewAudioBtnBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAudioBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAudioBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout parameters. attachToParent true requires
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.view_audio_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAudioBtnBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewAudioBtnBinding((ImageView) rootView);
  }
}
