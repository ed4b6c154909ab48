/*
 * Binds the tblbar_locale_action_es layout, whose root is itself an AppCompatImageView, so getRoot
 * and actionBtnEs return the same object. inflate funnels into bind, which only null-checks and
 * casts. It does no child lookups, so a root of any other type fails with ClassCastException.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.prinorel.core.R;

public final class TblbarLocaleActionEsBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView actionBtnEs;

  private TblbarLocaleActionEsBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView actionBtnEs) {
    this.rootView = rootView;
    this.actionBtnEs = actionBtnEs;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static TblbarLocaleActionEsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TblbarLocaleActionEsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout parameters. Attaching is done in the next step, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tblbar_locale_action_es, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TblbarLocaleActionEsBinding bind(@NonNull View rootView) {
    // Enforces the @NonNull contract at run time, since the annotation alone does not stop a null
    // argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AppCompatImageView actionBtnEs = (AppCompatImageView) rootView;

    return new TblbarLocaleActionEsBinding((AppCompatImageView) rootView, actionBtnEs);
  }
}
