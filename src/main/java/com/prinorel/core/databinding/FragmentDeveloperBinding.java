/*
 * Binds the views of the fragment_developer layout. inflate builds the layout and passes its root
 * to bind, which finds the crash button by ID and stores it with the root in a holder whose fields
 * never change. If the button is missing, bind throws a NullPointerException that names the absent
 * resource.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

/**
 * Views of fragment_developer: the crash button.
 */
public final class FragmentDeveloperBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCrash;

  private FragmentDeveloperBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCrash) {
    this.rootView = rootView;
    this.btnCrash = btnCrash;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeveloperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeveloperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching is done below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_developer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeveloperBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block to the shared error path below, with id
    // still holding the ID that was not found.
    missingId: {
      id = R.id.btnCrash;
      Button btnCrash = ViewBindings.findChildViewById(rootView, id);
      if (btnCrash == null) {
        break missingId;
      }

      // Every view was found. The cast throws ClassCastException if the root is not a
      // RelativeLayout.
      return new FragmentDeveloperBinding((RelativeLayout) rootView, btnCrash);
    }
    // getResourceName returns the full package:type/entry name, so the message shows which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
