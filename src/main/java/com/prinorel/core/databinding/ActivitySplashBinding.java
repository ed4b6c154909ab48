package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

/**
 * Views of activity_splash: the splash picture and the wait indicator shown on a locale change.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView splashImv;

  @NonNull
  public final ProgressBar splashPlsWait;

  private ActivitySplashBinding(@NonNull RelativeLayout rootView, @NonNull ImageView splashImv,
      @NonNull ProgressBar splashPlsWait) {
    this.rootView = rootView;
    this.splashImv = splashImv;
    this.splashPlsWait = splashPlsWait;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching is done below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // id names the lookup under way, so a break leaves it on the first missing view.
    int id;
    missingId: {
      id = R.id.splashImv;
      ImageView splashImv = ViewBindings.findChildViewById(rootView, id);
      if (splashImv == null) {
        break missingId;
      }

      id = R.id.splashPlsWait;
      ProgressBar splashPlsWait = ViewBindings.findChildViewById(rootView, id);
      if (splashPlsWait == null) {
        break missingId;
      }

      // Every view was found. The cast throws ClassCastException if the root is not a
      // RelativeLayout.
      return new ActivitySplashBinding((RelativeLayout) rootView, splashImv, splashPlsWait);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
