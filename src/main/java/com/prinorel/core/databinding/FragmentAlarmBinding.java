/*
 * Holds typed, non-null references to the seven views of the fragment_alarm layout. inflate builds
 * the layout, attaches it only on request, then passes the root to bind. bind looks up each child
 * by id in a fixed order and either returns a complete binding or throws NullPointerException
 * naming the first id it could not find. The fields are final and set once by the private
 * constructor, so a binding never exists with a view missing.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

/**
 * Views of fragment_alarm: the clock digits, the time picker and the set/cancel button.
 */
public final class FragmentAlarmBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(), whose return type narrows ViewBinding's View to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSet;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final TextView tvCurAmPm;

  @NonNull
  public final TextView tvCurH1;

  @NonNull
  public final TextView tvCurH2;

  @NonNull
  public final TextView tvCurM1;

  @NonNull
  public final TextView tvCurM2;

  /**
   * Private, so bind is the sole caller and every argument has already passed its null check.
   */
  private FragmentAlarmBinding(@NonNull LinearLayout rootView, @NonNull Button btnSet,
      @NonNull TimePicker timePicker, @NonNull TextView tvCurAmPm, @NonNull TextView tvCurH1,
      @NonNull TextView tvCurH2, @NonNull TextView tvCurM1, @NonNull TextView tvCurM2) {
    this.rootView = rootView;
    this.btnSet = btnSet;
    this.timePicker = timePicker;
    this.tvCurAmPm = tvCurAmPm;
    this.tvCurH1 = tvCurH1;
    this.tvCurH2 = tvCurH2;
    this.tvCurM1 = tvCurM1;
    this.tvCurM2 = tvCurM2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root's layout_ attributes without LayoutParams until
    // it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching is done below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_alarm, parent, false);
    if (attachToParent) {
      // This happens before bind, so when a view is missing the exception is thrown with the root
      // already added to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlarmBinding bind(@NonNull View rootView) {
    // id names the lookup under way, so a break leaves it on the first missing view.
    int id;
    missingId: {
      // Lookups follow field order, so when several views are missing only the first of these is
      // named.
      id = R.id.btnSet;
      Button btnSet = ViewBindings.findChildViewById(rootView, id);
      if (btnSet == null) {
        break missingId;
      }

      id = R.id.timePicker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.tvCurAmPm;
      TextView tvCurAmPm = ViewBindings.findChildViewById(rootView, id);
      if (tvCurAmPm == null) {
        break missingId;
      }

      id = R.id.tvCurH1;
      TextView tvCurH1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCurH1 == null) {
        break missingId;
      }

      id = R.id.tvCurH2;
      TextView tvCurH2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCurH2 == null) {
        break missingId;
      }

      id = R.id.tvCurM1;
      TextView tvCurM1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCurM1 == null) {
        break missingId;
      }

      id = R.id.tvCurM2;
      TextView tvCurM2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCurM2 == null) {
        break missingId;
      }

      // Every view was found. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new FragmentAlarmBinding((LinearLayout) rootView, btnSet, timePicker, tvCurAmPm,
          tvCurH1, tvCurH2, tvCurM1, tvCurM2);
    }
    // getResourceName returns the package:type/name form of the id, so the message points at the
    // layout entry that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
