/*
 * Gives typed access to the item_station layout: a ConstraintLayout root with an ImageView and a
 * TextView found by id. inflate builds the tree and passes its root to bind, which constructs the
 * object only when both lookups succeed.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

public final class ItemStationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView stationLogoImv;

  /**
   * Typed as TextView, so bind accepts any TextView subclass found under station_selector_btn.
   */
  @NonNull
  public final TextView stationSelectorBtn;

  private ItemStationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView stationLogoImv, @NonNull TextView stationSelectorBtn) {
    this.rootView = rootView;
    this.stationLogoImv = stationLogoImv;
    this.stationSelectorBtn = stationSelectorBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params; attachToRoot false makes the inflater
    // return the layout root for bind.
    View root = inflater.inflate(R.layout.item_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStationBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // station_logo_imv is checked first, so with both ids missing the exception names it.
      id = R.id.station_logo_imv;
      ImageView stationLogoImv = ViewBindings.findChildViewById(rootView, id);
      if (stationLogoImv == null) {
        break missingId;
      }

      id = R.id.station_selector_btn;
      TextView stationSelectorBtn = ViewBindings.findChildViewById(rootView, id);
      if (stationSelectorBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemStationBinding((ConstraintLayout) rootView, stationLogoImv, stationSelectorBtn);
    }
    // id keeps the value of the failed check, giving the name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
