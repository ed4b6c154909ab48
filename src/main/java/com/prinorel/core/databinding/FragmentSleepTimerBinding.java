/*
 * Gives typed access to the views of the fragment_sleep_timer layout: three NumberPicker fields,
 * two TextViews, a Button, a LinearLayout and a Space. inflate builds the tree from
 * R.layout.fragment_sleep_timer and hands the root to bind. bind checks all eight ids and throws
 * before construction if any is absent. The root is stored as a RelativeLayout, so the layout's
 * top element must be one.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

public final class FragmentSleepTimerBinding implements ViewBinding {
  /**
   * Holds the whole inflated tree; the public fields below are views found inside it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumberPicker hourPicker;

  @NonNull
  public final NumberPicker minPicker;

  @NonNull
  public final NumberPicker secPicker;

  @NonNull
  public final TextView sleepCountdownTv;

  @NonNull
  public final TextView slpTmrInfoTv;

  @NonNull
  public final Button startCancelSleepTimerBtn;

  @NonNull
  public final LinearLayout timePickerRl;

  @NonNull
  public final Space topSpace;

  /**
   * Private, so bind is the single path that creates instances, and every field comes from a
   * successful lookup.
   */
  private FragmentSleepTimerBinding(@NonNull RelativeLayout rootView,
      @NonNull NumberPicker hourPicker, @NonNull NumberPicker minPicker,
      @NonNull NumberPicker secPicker, @NonNull TextView sleepCountdownTv,
      @NonNull TextView slpTmrInfoTv, @NonNull Button startCancelSleepTimerBtn,
      @NonNull LinearLayout timePickerRl, @NonNull Space topSpace) {
    this.rootView = rootView;
    this.hourPicker = hourPicker;
    this.minPicker = minPicker;
    this.secPicker = secPicker;
    this.sleepCountdownTv = sleepCountdownTv;
    this.slpTmrInfoTv = slpTmrInfoTv;
    this.startCancelSleepTimerBtn = startCancelSleepTimerBtn;
    this.timePickerRl = timePickerRl;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSleepTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSleepTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the root's layout params; attachToRoot stays false so the
    // inflater returns the layout root itself, not the parent, and bind receives that root.
    View root = inflater.inflate(R.layout.fragment_sleep_timer, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException on addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSleepTimerBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups run in a fixed order from hour_picker to top_space; with both sec_picker and
      // top_space absent, only sec_picker is named in the exception.
      id = R.id.hour_picker;
      NumberPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.min_picker;
      NumberPicker minPicker = ViewBindings.findChildViewById(rootView, id);
      if (minPicker == null) {
        break missingId;
      }

      id = R.id.sec_picker;
      NumberPicker secPicker = ViewBindings.findChildViewById(rootView, id);
      if (secPicker == null) {
        break missingId;
      }

      id = R.id.sleep_countdown_tv;
      TextView sleepCountdownTv = ViewBindings.findChildViewById(rootView, id);
      if (sleepCountdownTv == null) {
        break missingId;
      }

      id = R.id.slp_tmr_info_tv;
      TextView slpTmrInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (slpTmrInfoTv == null) {
        break missingId;
      }

      id = R.id.start_cancel_sleep_timer_btn;
      // Typed by the variable, so if this id belongs to a view that is not a Button the assignment
      // throws ClassCastException.
      Button startCancelSleepTimerBtn = ViewBindings.findChildViewById(rootView, id);
      if (startCancelSleepTimerBtn == null) {
        break missingId;
      }

      id = R.id.time_picker_rl;
      LinearLayout timePickerRl = ViewBindings.findChildViewById(rootView, id);
      if (timePickerRl == null) {
        break missingId;
      }

      id = R.id.top_space;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // Runs once all eight views are found; casting the root throws ClassCastException if it is
      // not a RelativeLayout.
      return new FragmentSleepTimerBinding((RelativeLayout) rootView, hourPicker, minPicker,
          secPicker, sleepCountdownTv, slpTmrInfoTv, startCancelSleepTimerBtn, timePickerRl,
          topSpace);
    }
    // id still holds the value from the failed check, so the resource name matches the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
