/*
 * Gives typed access to the views of the fragment_shoutout layout. The inflate overloads build the
 * tree and pass its root to bind, which looks up seven required children by id and gives them with
 * the root to the private constructor. bind throws rather than returning a partial object, so
 * every instance holds non-null views. The root must be a ScrollView because bind casts to it.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;
import com.prinorel.core.ui.views.ShoutOutButton;

public final class FragmentShoutoutBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ShoutOutButton listenToSampleBtn;

  @NonNull
  public final ShoutOutButton playbackBtn;

  @NonNull
  public final ProgressBar prgLoading;

  @NonNull
  public final ShoutOutButton recordBtn;

  @NonNull
  public final ShoutOutButton sendInBtn;

  @NonNull
  public final ImageView shoutoutHeaderImv;

  @NonNull
  public final RelativeLayout uploadingOverlay;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private FragmentShoutoutBinding(@NonNull ScrollView rootView,
      @NonNull ShoutOutButton listenToSampleBtn, @NonNull ShoutOutButton playbackBtn,
      @NonNull ProgressBar prgLoading, @NonNull ShoutOutButton recordBtn,
      @NonNull ShoutOutButton sendInBtn, @NonNull ImageView shoutoutHeaderImv,
      @NonNull RelativeLayout uploadingOverlay) {
    this.rootView = rootView;
    this.listenToSampleBtn = listenToSampleBtn;
    this.playbackBtn = playbackBtn;
    this.prgLoading = prgLoading;
    this.recordBtn = recordBtn;
    this.sendInBtn = sendInBtn;
    this.shoutoutHeaderImv = shoutoutHeaderImv;
    this.uploadingOverlay = uploadingOverlay;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShoutoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShoutoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a given parent only lets the inflater build layout params
    // for the root, and attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_shoutout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShoutoutBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The check order fixes which id gets reported: if playback_btn and record_btn are both
      // absent, the message names playback_btn because its check runs first.
      id = R.id.listen_to_sample_btn;
      // The result type is inferred from the variable, so a view of another class under this id
      // throws ClassCastException here instead of yielding null.
      ShoutOutButton listenToSampleBtn = ViewBindings.findChildViewById(rootView, id);
      if (listenToSampleBtn == null) {
        break missingId;
      }

      id = R.id.playback_btn;
      ShoutOutButton playbackBtn = ViewBindings.findChildViewById(rootView, id);
      if (playbackBtn == null) {
        break missingId;
      }

      id = R.id.prgLoading;
      ProgressBar prgLoading = ViewBindings.findChildViewById(rootView, id);
      if (prgLoading == null) {
        break missingId;
      }

      id = R.id.record_btn;
      ShoutOutButton recordBtn = ViewBindings.findChildViewById(rootView, id);
      if (recordBtn == null) {
        break missingId;
      }

      id = R.id.send_in_btn;
      ShoutOutButton sendInBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendInBtn == null) {
        break missingId;
      }

      id = R.id.shoutout_header_imv;
      ImageView shoutoutHeaderImv = ViewBindings.findChildViewById(rootView, id);
      if (shoutoutHeaderImv == null) {
        break missingId;
      }

      id = R.id.uploading_overlay;
      RelativeLayout uploadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (uploadingOverlay == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a ScrollView.
      return new FragmentShoutoutBinding((ScrollView) rootView, listenToSampleBtn, playbackBtn,
          prgLoading, recordBtn, sendInBtn, shoutoutHeaderImv, uploadingOverlay);
    }
    // Converts the int id of the first missing view into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
