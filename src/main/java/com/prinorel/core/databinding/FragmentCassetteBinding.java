/*
 * Binds the fragment_cassette layout's RelativeLayout root and its five named children, three
 * images and two text views, to typed final fields. inflate produces the root and may add it to a
 * parent before bind runs. bind checks the children one by one and either builds the binding or
 * throws NullPointerException for the first id that is absent.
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

/**
 * Views of fragment_cassette: the cassette face, its two reels and the song labels.
 */
public final class FragmentCassetteBinding implements ViewBinding {
  /**
   * The same object that bind received; getRoot() hands it back typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cassetteBig;

  @NonNull
  public final ImageView cassetteFace;

  @NonNull
  public final ImageView cassetteSmall;

  @NonNull
  public final TextView songArtist;

  @NonNull
  public final TextView songTitle;

  /**
   * Only bind reaches this constructor, after all five lookups succeeded, so no field is ever
   * null.
   */
  private FragmentCassetteBinding(@NonNull RelativeLayout rootView, @NonNull ImageView cassetteBig,
      @NonNull ImageView cassetteFace, @NonNull ImageView cassetteSmall,
      @NonNull TextView songArtist, @NonNull TextView songTitle) {
    this.rootView = rootView;
    this.cassetteBig = cassetteBig;
    this.cassetteFace = cassetteFace;
    this.cassetteSmall = cassetteSmall;
    this.songArtist = songArtist;
    this.songTitle = songTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCassetteBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): a detached root whose layout_ attributes are
    // not yet turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCassetteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching is done below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cassette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCassetteBinding bind(@NonNull View rootView) {
    // id names the lookup under way, so a break leaves it on the first missing view.
    int id;
    missingId: {
      // The order of these blocks decides which id the error names when several are absent;
      // reordering them changes the message but not whether bind fails.
      id = R.id.cassetteBig;
      ImageView cassetteBig = ViewBindings.findChildViewById(rootView, id);
      if (cassetteBig == null) {
        break missingId;
      }

      id = R.id.cassetteFace;
      ImageView cassetteFace = ViewBindings.findChildViewById(rootView, id);
      if (cassetteFace == null) {
        break missingId;
      }

      id = R.id.cassetteSmall;
      ImageView cassetteSmall = ViewBindings.findChildViewById(rootView, id);
      if (cassetteSmall == null) {
        break missingId;
      }

      id = R.id.songArtist;
      TextView songArtist = ViewBindings.findChildViewById(rootView, id);
      if (songArtist == null) {
        break missingId;
      }

      id = R.id.songTitle;
      TextView songTitle = ViewBindings.findChildViewById(rootView, id);
      if (songTitle == null) {
        break missingId;
      }

      // Every view was found. The cast throws ClassCastException if the root is not a
      // RelativeLayout.
      return new FragmentCassetteBinding((RelativeLayout) rootView, cassetteBig, cassetteFace,
          cassetteSmall, songArtist, songTitle);
    }
    // Reached only through a break, with id still holding the failed lookup; if the root's
    // resources do not know that id, getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
