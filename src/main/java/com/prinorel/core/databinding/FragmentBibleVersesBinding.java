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
 * The layout is a single RecyclerView, so the root and bibleVersesListRcv are the same object.
 */
public final class FragmentBibleVersesBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView bibleVersesListRcv;

  private FragmentBibleVersesBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView bibleVersesListRcv) {
    this.rootView = rootView;
    this.bibleVersesListRcv = bibleVersesListRcv;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBibleVersesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBibleVersesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching is done below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bible_verses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBibleVersesBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root is the bibleVersesListRcv itself; a root of another type throws
    // ClassCastException.
    RecyclerView bibleVersesListRcv = (RecyclerView) rootView;

    return new FragmentBibleVersesBinding((RecyclerView) rootView, bibleVersesListRcv);
  }
}
