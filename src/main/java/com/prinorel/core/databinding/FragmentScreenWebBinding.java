/*
 * Binds fragment_screen_web: a RelativeLayout root containing a WebView, a loading ProgressBar, a
 * CardView and next, previous and reload buttons. bind resolves these six descendants by id in
 * field order, stopping at the first one absent, and the private constructor stores them with the
 * root. Each lookup searches the whole tree below the root, so the buttons are found whether or
 * not they sit inside layoutToolbar.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

/**
 * @noinspection ClassCanBeRecord
 */
public final class FragmentScreenWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnPre;

  @NonNull
  public final Button btnReload;

  @NonNull
  public final WebView contentWbv;

  @NonNull
  public final CardView layoutToolbar;

  @NonNull
  public final ProgressBar prgLoading;

  private FragmentScreenWebBinding(@NonNull RelativeLayout rootView, @NonNull Button btnNext,
      @NonNull Button btnPre, @NonNull Button btnReload, @NonNull WebView contentWbv,
      @NonNull CardView layoutToolbar, @NonNull ProgressBar prgLoading) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPre = btnPre;
    this.btnReload = btnReload;
    this.contentWbv = contentWbv;
    this.layoutToolbar = layoutToolbar;
    this.prgLoading = prgLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScreenWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScreenWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params; attaching happens below, and attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_screen_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScreenWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each search, so a break leaves it holding the first view not found.
    // If all three buttons resolve but content_wbv does not, the message names content_wbv, and
    // layout_toolbar and prgLoading are never searched.
    missingId: {
      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPre;
      Button btnPre = ViewBindings.findChildViewById(rootView, id);
      if (btnPre == null) {
        break missingId;
      }

      id = R.id.btnReload;
      Button btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.content_wbv;
      WebView contentWbv = ViewBindings.findChildViewById(rootView, id);
      if (contentWbv == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      CardView layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      // The search covers only this binding's root, so a view with the same id in another inflated
      // layout is never returned.
      id = R.id.prgLoading;
      ProgressBar prgLoading = ViewBindings.findChildViewById(rootView, id);
      if (prgLoading == null) {
        break missingId;
      }

      return new FragmentScreenWebBinding((RelativeLayout) rootView, btnNext, btnPre, btnReload,
          contentWbv, layoutToolbar, prgLoading);
    }
    // The failing id's resource name is appended to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
