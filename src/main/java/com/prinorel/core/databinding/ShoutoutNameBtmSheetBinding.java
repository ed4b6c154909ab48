/*
 * Wraps the shoutout_name_btm_sheet layout, a LinearLayout root holding a button and a text field,
 * and exposes both as final fields. Both inflate overloads end in bind, which is the only caller
 * of the private constructor, so every instance holds views found under the root. A missing child
 * makes bind throw NullPointerException naming its id. A root that is not a LinearLayout fails the
 * cast.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

public final class ShoutoutNameBtmSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button shoutoutNameBtn;

  @NonNull
  public final EditText shoutoutNameEdt;

  private ShoutoutNameBtmSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Button shoutoutNameBtn, @NonNull EditText shoutoutNameEdt) {
    this.rootView = rootView;
    this.shoutoutNameBtn = shoutoutNameBtn;
    this.shoutoutNameEdt = shoutoutNameEdt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoutoutNameBtmSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoutoutNameBtmSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here, so parent only supplies layout parameters.
    // Attaching happens in the next step, and attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.shoutout_name_btm_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoutoutNameBtmSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The button is checked first, so when both children are missing the error names
      // shoutout_name_btn.
      id = R.id.shoutout_name_btn;
      Button shoutoutNameBtn = ViewBindings.findChildViewById(rootView, id);
      if (shoutoutNameBtn == null) {
        break missingId;
      }

      id = R.id.shoutout_name_edt;
      EditText shoutoutNameEdt = ViewBindings.findChildViewById(rootView, id);
      if (shoutoutNameEdt == null) {
        break missingId;
      }

      return new ShoutoutNameBtmSheetBinding((LinearLayout) rootView, shoutoutNameBtn,
          shoutoutNameEdt);
    }
    // Example: if the button is found but the text field is not, id still holds
    // R.id.shoutout_name_edt here, so the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
