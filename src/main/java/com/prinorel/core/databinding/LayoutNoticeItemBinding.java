/*
 * Gives typed access to the layout_notice_item layout: a RelativeLayout root holding a
 * LinearLayout and three TextViews. inflate builds the tree and bind finds the four children by
 * id. The object exists only when all four are present, so its fields are never null.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;

public final class LayoutNoticeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearlayoutParent;

  @NonNull
  public final TextView noticeBodyTv;

  @NonNull
  public final TextView noticeTimestampTv;

  @NonNull
  public final TextView noticeTitleTv;

  /**
   * Only bind calls this, and only after every lookup has returned a view.
   */
  private LayoutNoticeItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearlayoutParent, @NonNull TextView noticeBodyTv,
      @NonNull TextView noticeTimestampTv, @NonNull TextView noticeTitleTv) {
    this.rootView = rootView;
    this.linearlayoutParent = linearlayoutParent;
    this.noticeBodyTv = noticeBodyTv;
    this.noticeTimestampTv = noticeTimestampTv;
    this.noticeTitleTv = noticeTitleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoticeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.layout_notice_item, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoticeItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Checked in field order, so the first absent id wins: with notice_body_tv and
      // notice_title_tv both missing, the message names notice_body_tv.
      id = R.id.linearlayout_parent;
      LinearLayout linearlayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutParent == null) {
        break missingId;
      }

      id = R.id.notice_body_tv;
      TextView noticeBodyTv = ViewBindings.findChildViewById(rootView, id);
      if (noticeBodyTv == null) {
        break missingId;
      }

      id = R.id.notice_timestamp_tv;
      TextView noticeTimestampTv = ViewBindings.findChildViewById(rootView, id);
      if (noticeTimestampTv == null) {
        break missingId;
      }

      id = R.id.notice_title_tv;
      TextView noticeTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (noticeTitleTv == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException if the layout root has another type.
      return new LayoutNoticeItemBinding((RelativeLayout) rootView, linearlayoutParent,
          noticeBodyTv, noticeTimestampTv, noticeTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
