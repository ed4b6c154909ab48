/*
 * Wraps the view_drawer_social_btns layout, a ConstraintLayout holding a RecyclerView and a
 * message TextView. The inflate overloads pass the inflated root to bind. bind looks both children
 * up by id in a fixed order and only then builds the binding through the private constructor. A
 * missing child stops bind with a NullPointerException naming that child's id. A root that is not
 * a ConstraintLayout fails the cast.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

public final class ViewDrawerSocialBtnsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView btnContainer;

  @NonNull
  public final TextView msgLbl;

  private ViewDrawerSocialBtnsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView btnContainer, @NonNull TextView msgLbl) {
    this.rootView = rootView;
    this.btnContainer = btnContainer;
    this.msgLbl = msgLbl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDrawerSocialBtnsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDrawerSocialBtnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view while still using parent for layout
    // parameters. Attaching is done below only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.view_drawer_social_btns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDrawerSocialBtnsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The RecyclerView is checked first, so when both children are missing the error names
      // btnContainer.
      id = R.id.btnContainer;
      RecyclerView btnContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnContainer == null) {
        break missingId;
      }

      id = R.id.msgLbl;
      TextView msgLbl = ViewBindings.findChildViewById(rootView, id);
      if (msgLbl == null) {
        break missingId;
      }

      return new ViewDrawerSocialBtnsBinding((ConstraintLayout) rootView, btnContainer, msgLbl);
    }
    // id holds whichever lookup failed. For instance, a found RecyclerView with a missing label
    // leaves R.id.msgLbl here, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
