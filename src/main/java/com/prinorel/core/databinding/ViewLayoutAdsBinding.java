/*
 * Wraps the view_layout_ads layout, a RelativeLayout whose one required child is a WebView with id
 * advert_wbv. inflate hands the inflated root to bind, which finds the WebView and builds the
 * binding. If the WebView is absent, bind throws NullPointerException carrying the id's resource
 * name. A root of another type fails the cast.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

public final class ViewLayoutAdsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView advertWbv;

  private ViewLayoutAdsBinding(@NonNull RelativeLayout rootView, @NonNull WebView advertWbv) {
    this.rootView = rootView;
    this.advertWbv = advertWbv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLayoutAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLayoutAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent supplies only layout parameters. attachToParent true needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.view_layout_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLayoutAdsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing child view.
    int id;
    missingId: {
      // With a single lookup, the id reported on failure is always advert_wbv.
      id = R.id.advert_wbv;
      WebView advertWbv = ViewBindings.findChildViewById(rootView, id);
      if (advertWbv == null) {
        break missingId;
      }

      return new ViewLayoutAdsBinding((RelativeLayout) rootView, advertWbv);
    }
    // getResourceName turns the numeric id into its readable resource name, so the exception text
    // identifies the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
