/*
 * Wraps an already inflated live track sharing screen rooted in a ConstraintLayout. It exposes a
 * toolbar, an interval spinner, titles, two share buttons, an image action button, a constraint
 * Group and two nested bindings. bind searches eleven child ids in a fixed order, passing the
 * views found for liveTrackStatus and separator on to StatusBannerBinding.bind and
 * MapSettingsSeparatorBinding.bind. The first missing id aborts the search and is reported by
 * resource name; there is no inflate method, so callers provide the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ShareLiveTrackBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Spinner intervalSelector;

  public final StatusBannerBinding liveTrackStatus;

  public final AppCompatImageButton primaryActionButton;

  public final MapSettingsSeparatorBinding separator;

  public final Button shareAndroid;

  public final Button shareInreach;

  /**
   * A nested ConstraintLayout found by id under the root, distinct from rootView.
   */
  public final ConstraintLayout shareLayout;

  /**
   * A constraint Group, which references other views of the same ConstraintLayout rather than
   * containing them.
   */
  public final Group shareLiveTrackGroup;

  public final TextView shareSubtitle;

  public final TextView shareTitle;

  public final Toolbar titleToolbar;

  public ShareLiveTrackBinding(ConstraintLayout rootView, Spinner intervalSelector,
      StatusBannerBinding liveTrackStatus, AppCompatImageButton primaryActionButton,
      MapSettingsSeparatorBinding separator, Button shareAndroid, Button shareInreach,
      ConstraintLayout shareLayout, Group shareLiveTrackGroup, TextView shareSubtitle,
      TextView shareTitle, Toolbar titleToolbar) {
    this.rootView = rootView;
    this.intervalSelector = intervalSelector;
    this.liveTrackStatus = liveTrackStatus;
    this.primaryActionButton = primaryActionButton;
    this.separator = separator;
    this.shareAndroid = shareAndroid;
    this.shareInreach = shareInreach;
    this.shareLayout = shareLayout;
    this.shareLiveTrackGroup = shareLiveTrackGroup;
    this.shareSubtitle = shareSubtitle;
    this.shareTitle = shareTitle;
    this.titleToolbar = titleToolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Nested bindings are created as soon as their container view is found, so
   * StatusBannerBinding.bind runs before later ids are checked. If a later id is missing, that
   * work is discarded and the exception still names the later id. For example, with separator
   * absent, the status banner has already been bound when the message for separator is thrown.
   */
  public static ShareLiveTrackBinding bind(View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.interval_selector;
      Spinner intervalSelector = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (intervalSelector == null) {
        break missingId;
      }

      id = R.id.liveTrackStatus;
      View liveTrackStatusView = ViewBindings.findChildViewById(rootView, id);
      if (liveTrackStatusView == null) {
        break missingId;
      }
      StatusBannerBinding liveTrackStatus = StatusBannerBinding.bind(liveTrackStatusView);

      id = R.id.primary_action_button;
      AppCompatImageButton primaryActionButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (primaryActionButton == null) {
        break missingId;
      }

      id = R.id.separator;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }
      MapSettingsSeparatorBinding separator = MapSettingsSeparatorBinding.bind(separatorView);

      id = R.id.share_android;
      Button shareAndroid = (Button) ViewBindings.findChildViewById(rootView, id);
      if (shareAndroid == null) {
        break missingId;
      }

      id = R.id.share_inreach;
      Button shareInreach = (Button) ViewBindings.findChildViewById(rootView, id);
      if (shareInreach == null) {
        break missingId;
      }

      id = R.id.share_layout;
      ConstraintLayout shareLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.shareLiveTrackGroup;
      Group shareLiveTrackGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (shareLiveTrackGroup == null) {
        break missingId;
      }

      // The resource id is share_subTitle with a capital T, while the field is shareSubtitle.
      id = R.id.share_subTitle;
      TextView shareSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareSubtitle == null) {
        break missingId;
      }

      id = R.id.share_title;
      TextView shareTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      id = R.id.titleToolbar;
      Toolbar titleToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (titleToolbar == null) {
        break missingId;
      }

      // Twelve constructor arguments in the same order as the fields. The root is cast here and
      // throws ClassCastException if it is not a ConstraintLayout.
      return new ShareLiveTrackBinding((ConstraintLayout) rootView, intervalSelector,
          liveTrackStatus, primaryActionButton, separator, shareAndroid, shareInreach, shareLayout,
          shareLiveTrackGroup, shareSubtitle, shareTitle, titleToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
