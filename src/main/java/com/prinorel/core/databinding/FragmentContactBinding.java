/*
 * Binds the fragment_contact layout's LinearLayout root to eight typed children: a LinearLayout
 * group and a TextView for each of four contact kinds. inflate yields the root and may attach it
 * before handing it to bind. bind performs one lookup per field, in alphabetical field order, and
 * returns the binding only when all eight succeed. The first failure throws NullPointerException
 * with that id's resource name.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

/**
 * Views of fragment_contact: one group (LinearLayout) with its text for each of e-mail, phone,
 * address and website.
 */
public final class FragmentContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addressContactTv;

  @NonNull
  public final LinearLayout addressGrpLl;

  @NonNull
  public final TextView emailContactTv;

  @NonNull
  public final LinearLayout emailGrpLl;

  @NonNull
  public final TextView phoneContactTv;

  @NonNull
  public final LinearLayout phoneGrpLl;

  @NonNull
  public final TextView websiteContactTv;

  @NonNull
  public final LinearLayout websiteGrpLl;

  /**
   * Every argument comes from a successful lookup in bind; the constructor itself checks nothing.
   */
  private FragmentContactBinding(@NonNull LinearLayout rootView, @NonNull TextView addressContactTv,
      @NonNull LinearLayout addressGrpLl, @NonNull TextView emailContactTv,
      @NonNull LinearLayout emailGrpLl, @NonNull TextView phoneContactTv,
      @NonNull LinearLayout phoneGrpLl, @NonNull TextView websiteContactTv,
      @NonNull LinearLayout websiteGrpLl) {
    this.rootView = rootView;
    this.addressContactTv = addressContactTv;
    this.addressGrpLl = addressGrpLl;
    this.emailContactTv = emailContactTv;
    this.emailGrpLl = emailGrpLl;
    this.phoneContactTv = phoneContactTv;
    this.phoneGrpLl = phoneGrpLl;
    this.websiteContactTv = websiteContactTv;
    this.websiteGrpLl = websiteGrpLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a root with no parent and no attachment, for callers that add it to a container
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching is done below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_contact, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so a missing view throws with the root already in the
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactBinding bind(@NonNull View rootView) {
    // id names the lookup under way, so a break leaves it on the first missing view.
    int id;
    missingId: {
      // findChildViewById searches the subtrees of the root's children, not the root itself. Each
      // text view is found wherever it sits, and nothing checks that it lies inside its matching
      // group.
      id = R.id.addressContactTv;
      TextView addressContactTv = ViewBindings.findChildViewById(rootView, id);
      if (addressContactTv == null) {
        break missingId;
      }

      // If one contact kind is missing entirely, the error names its text view, because that is
      // looked up before its group.
      id = R.id.addressGrpLl;
      LinearLayout addressGrpLl = ViewBindings.findChildViewById(rootView, id);
      if (addressGrpLl == null) {
        break missingId;
      }

      id = R.id.emailContactTv;
      TextView emailContactTv = ViewBindings.findChildViewById(rootView, id);
      if (emailContactTv == null) {
        break missingId;
      }

      id = R.id.emailGrpLl;
      LinearLayout emailGrpLl = ViewBindings.findChildViewById(rootView, id);
      if (emailGrpLl == null) {
        break missingId;
      }

      id = R.id.phoneContactTv;
      TextView phoneContactTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneContactTv == null) {
        break missingId;
      }

      id = R.id.phoneGrpLl;
      LinearLayout phoneGrpLl = ViewBindings.findChildViewById(rootView, id);
      if (phoneGrpLl == null) {
        break missingId;
      }

      id = R.id.websiteContactTv;
      TextView websiteContactTv = ViewBindings.findChildViewById(rootView, id);
      if (websiteContactTv == null) {
        break missingId;
      }

      id = R.id.websiteGrpLl;
      LinearLayout websiteGrpLl = ViewBindings.findChildViewById(rootView, id);
      if (websiteGrpLl == null) {
        break missingId;
      }

      // Every view was found. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new FragmentContactBinding((LinearLayout) rootView, addressContactTv, addressGrpLl,
          emailContactTv, emailGrpLl, phoneContactTv, phoneGrpLl, websiteContactTv, websiteGrpLl);
    }
    // getResourceName needs id to exist in the root's resources; an unknown id throws
    // Resources.NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown during inflate or bind, so a layout lacking any of the eight ids fails when the
    // binding is created, not on first field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
