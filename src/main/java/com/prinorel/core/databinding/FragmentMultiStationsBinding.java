/*
 * Wraps the fragment_multi_stations layout, whose root view is itself a RecyclerView, so the root
 * and stationsListRcv are the same object. Callers either inflate the layout or pass an existing
 * view to bind, and both paths end in the private constructor.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prinorel.core.R;

/**
 * @noinspection ClassCanBeRecord
 */
public final class FragmentMultiStationsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Points at the same RecyclerView as rootView; bind passes the root in for both arguments.
   */
  @NonNull
  public final RecyclerView stationsListRcv;

  private FragmentMultiStationsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView stationsListRcv) {
    this.rootView = rootView;
    this.stationsListRcv = stationsListRcv;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiStationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout params, but attaching is done separately below, so parent
    // must be non-null when attachToParent is true or addView throws.
    View root = inflater.inflate(R.layout.fragment_multi_stations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiStationsBinding bind(@NonNull View rootView) {
    // Fails before the cast, with a message naming the rootView argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given view is not a RecyclerView.
    RecyclerView stationsListRcv = (RecyclerView) rootView;

    return new FragmentMultiStationsBinding((RecyclerView) rootView, stationsListRcv);
  }
}
