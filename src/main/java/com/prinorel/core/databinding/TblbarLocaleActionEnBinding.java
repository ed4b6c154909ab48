/*
 * Binds the tblbar_locale_action_en layout, whose root is itself an AppCompatImageView, so getRoot
 * and actionBtnEn return the same object. inflate funnels into bind, which only null-checks and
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

public final class TblbarLocaleActionEnBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView actionBtnEn;

  private TblbarLocaleActionEnBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView actionBtnEn) {
    this.rootView = rootView;
    this.actionBtnEn = actionBtnEn;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static TblbarLocaleActionEnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TblbarLocaleActionEnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout parameters. Attaching is done in the next step, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tblbar_locale_action_en, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TblbarLocaleActionEnBinding bind(@NonNull View rootView) {
    // Enforces the @NonNull contract at run time, since the annotation alone does not stop a null
    // argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AppCompatImageView actionBtnEn = (AppCompatImageView) rootView;

    return new TblbarLocaleActionEnBinding((AppCompatImageView) rootView, actionBtnEn);
  }
}
