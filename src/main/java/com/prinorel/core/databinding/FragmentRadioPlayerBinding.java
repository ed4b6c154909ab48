/*
 * Exposes twelve descendant views of the fragment_radio_player layout through final fields: an
 * advert header, two RelativeLayouts, images, track title and artist text, volume buttons and
 * SeekBar, and an AudioControlBtn. bind searches the whole tree under the root for each id, so a
 * view is bound directly wherever it sits below the root, for example inside controlBarLl or
 * playerMainRl. The lookups stop at the first id not found and throw with its name. Both inflate
 * overloads create the tree and delegate to bind.
 */
package com.prinorel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinorel.core.R;
import com.prinorel.core.ui.views.AdvertHeaderView;
import com.prinorel.core.ui.views.AudioControlBtn;

/**
 * @noinspection ClassCanBeRecord
 */
public final class FragmentRadioPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdvertHeaderView adBanner;

  @NonNull
  public final RelativeLayout controlBarLl;

  @NonNull
  public final ImageView playerBgImv;

  @NonNull
  public final RelativeLayout playerMainRl;

  @NonNull
  public final AudioControlBtn playingStateBtn;

  @NonNull
  public final SeekBar skbVolume;

  @NonNull
  public final ImageView stationLogoImv;

  @NonNull
  public final TextView trackArtistTv;

  @NonNull
  public final ImageView trackCoverImv;

  @NonNull
  public final TextView trackTitleTv;

  @NonNull
  public final ImageView volDownBtn;

  @NonNull
  public final ImageView volUpBtn;

  /**
   * The argument order matches both the field order and the lookup order in bind. Adding a view to
   * this binding means adding a field, a parameter here and a lookup in bind, in the same
   * position.
   */
  private FragmentRadioPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull AdvertHeaderView adBanner, @NonNull RelativeLayout controlBarLl,
      @NonNull ImageView playerBgImv, @NonNull RelativeLayout playerMainRl,
      @NonNull AudioControlBtn playingStateBtn, @NonNull SeekBar skbVolume,
      @NonNull ImageView stationLogoImv, @NonNull TextView trackArtistTv,
      @NonNull ImageView trackCoverImv, @NonNull TextView trackTitleTv,
      @NonNull ImageView volDownBtn, @NonNull ImageView volUpBtn) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.controlBarLl = controlBarLl;
    this.playerBgImv = playerBgImv;
    this.playerMainRl = playerMainRl;
    this.playingStateBtn = playingStateBtn;
    this.skbVolume = skbVolume;
    this.stationLogoImv = stationLogoImv;
    this.trackArtistTv = trackArtistTv;
    this.trackCoverImv = trackCoverImv;
    this.trackTitleTv = trackTitleTv;
    this.volDownBtn = volDownBtn;
    this.volUpBtn = volUpBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRadioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRadioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attachToParent true with a null parent
    // makes addView throw.
    View root = inflater.inflate(R.layout.fragment_radio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRadioPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step sets id before searching, so after a break, id identifies the view that was not
    // found. If the first four views resolve but playing_state_btn does not, the message names
    // playing_state_btn and the remaining seven ids are not searched.
    missingId: {
      id = R.id.ad_banner;
      AdvertHeaderView adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.control_bar_ll;
      RelativeLayout controlBarLl = ViewBindings.findChildViewById(rootView, id);
      if (controlBarLl == null) {
        break missingId;
      }

      id = R.id.player_bg_imv;
      ImageView playerBgImv = ViewBindings.findChildViewById(rootView, id);
      if (playerBgImv == null) {
        break missingId;
      }

      id = R.id.player_main_rl;
      RelativeLayout playerMainRl = ViewBindings.findChildViewById(rootView, id);
      if (playerMainRl == null) {
        break missingId;
      }

      // The lookup is typed as AudioControlBtn, so the view with this id must be that class or a
      // subclass, or the assignment throws ClassCastException.
      id = R.id.playing_state_btn;
      AudioControlBtn playingStateBtn = ViewBindings.findChildViewById(rootView, id);
      if (playingStateBtn == null) {
        break missingId;
      }

      // When all views exist, order does not change the result; it only decides which id is
      // reported when several are absent. Here skbVolume would be reported ahead of
      // station_logo_imv.
      id = R.id.skbVolume;
      SeekBar skbVolume = ViewBindings.findChildViewById(rootView, id);
      if (skbVolume == null) {
        break missingId;
      }

      id = R.id.station_logo_imv;
      ImageView stationLogoImv = ViewBindings.findChildViewById(rootView, id);
      if (stationLogoImv == null) {
        break missingId;
      }

      id = R.id.track_artist_tv;
      TextView trackArtistTv = ViewBindings.findChildViewById(rootView, id);
      if (trackArtistTv == null) {
        break missingId;
      }

      id = R.id.track_cover_imv;
      ImageView trackCoverImv = ViewBindings.findChildViewById(rootView, id);
      if (trackCoverImv == null) {
        break missingId;
      }

      id = R.id.track_title_tv;
      TextView trackTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (trackTitleTv == null) {
        break missingId;
      }

      id = R.id.vol_down_btn;
      ImageView volDownBtn = ViewBindings.findChildViewById(rootView, id);
      if (volDownBtn == null) {
        break missingId;
      }

      id = R.id.vol_up_btn;
      ImageView volUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (volUpBtn == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast of the root throws
      // ClassCastException if it is not a RelativeLayout.
      return new FragmentRadioPlayerBinding((RelativeLayout) rootView, adBanner, controlBarLl,
          playerBgImv, playerMainRl, playingStateBtn, skbVolume, stationLogoImv, trackArtistTv,
          trackCoverImv, trackTitleTv, volDownBtn, volUpBtn);
    }
    // getResourceName gives the failing id's readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
