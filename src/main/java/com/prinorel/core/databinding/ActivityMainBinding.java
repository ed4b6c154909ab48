package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinorel.core.R;

/**
 * Views of activity_main. toolbar binds the included view_main_toolbar; the page container
 * fragment_container has no field because only its id is used.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView btmNavBar;

  @NonNull
  public final ViewMainToolbarBinding toolbar;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView btmNavBar, @NonNull ViewMainToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btmNavBar = btmNavBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching is done below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id names the lookup under way, so a break leaves it on the first missing view.
    int id;
    missingId: {
      id = R.id.btmNavBar;
      BottomNavigationView btmNavBar = ViewBindings.findChildViewById(rootView, id);
      if (btmNavBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The <include> carries this id on the included layout's root.
      ViewMainToolbarBinding binding_toolbar = ViewMainToolbarBinding.bind(toolbar);

      // Every view was found. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, btmNavBar, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
