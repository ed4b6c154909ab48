package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

/**
 * Views of one bible verse card. The card is the layout's root, so verseCrdV and getRoot() are
 * the same CardView.
 */
public final class BibleVerseListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView verseContentTv;

  @NonNull
  public final CardView verseCrdV;

  @NonNull
  public final ImageView verseImageV;

  @NonNull
  public final ImageView verseShareImv;

  @NonNull
  public final TextView verseTitleTv;

  private BibleVerseListItemBinding(@NonNull CardView rootView, @NonNull TextView verseContentTv,
      @NonNull CardView verseCrdV, @NonNull ImageView verseImageV, @NonNull ImageView verseShareImv,
      @NonNull TextView verseTitleTv) {
    this.rootView = rootView;
    this.verseContentTv = verseContentTv;
    this.verseCrdV = verseCrdV;
    this.verseImageV = verseImageV;
    this.verseShareImv = verseShareImv;
    this.verseTitleTv = verseTitleTv;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BibleVerseListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BibleVerseListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching is done below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.bible_verse_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BibleVerseListItemBinding bind(@NonNull View rootView) {
    // id names the lookup under way, so a break leaves it on the first missing view.
    int id;
    missingId: {
      id = R.id.verseContentTv;
      TextView verseContentTv = ViewBindings.findChildViewById(rootView, id);
      if (verseContentTv == null) {
        break missingId;
      }

      // The root itself, so there is no lookup and it can never be missing.
      CardView verseCrdV = (CardView) rootView;

      id = R.id.verseImageV;
      ImageView verseImageV = ViewBindings.findChildViewById(rootView, id);
      if (verseImageV == null) {
        break missingId;
      }

      id = R.id.verseShareImv;
      ImageView verseShareImv = ViewBindings.findChildViewById(rootView, id);
      if (verseShareImv == null) {
        break missingId;
      }

      id = R.id.verseTitleTv;
      TextView verseTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (verseTitleTv == null) {
        break missingId;
      }

      // Every view was found. The cast throws ClassCastException if the root is not a
      // CardView.
      return new BibleVerseListItemBinding((CardView) rootView, verseContentTv, verseCrdV,
          verseImageV, verseShareImv, verseTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
