/*
 * Binds a ScrollView-rooted screen with a toolbar, a slider and its label, warning texts, a button
 * and an embedded status banner. bind accepts only an already built view. It first resolves the
 * banner's root and binds it through StatusBannerBinding, then fetches the remaining required
 * children in order. A missing child ends the labeled block and throws a NullPointerException with
 * that child's resource name. The finished binding exposes the banner as a nested binding rather
 * than as a view.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class SosBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * A nested binding for an embedded layout, not a view; the banner's own views are reached
   * through it.
   */
  @NonNull
  public final StatusBannerBinding deviceStatusBanner;

  @NonNull
  public final TextView sosSlideLabel;

  @NonNull
  public final AppCompatSeekBar sosSlider;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button viewPreviousSosThreadsButton;

  @NonNull
  public final TextView warningMessage;

  @NonNull
  public final TextView warningTitle;

  public SosBinding(@NonNull ScrollView rootView,
      @NonNull StatusBannerBinding deviceStatusBanner, @NonNull TextView sosSlideLabel,
      @NonNull AppCompatSeekBar sosSlider, @NonNull Toolbar toolbar,
      @NonNull Button viewPreviousSosThreadsButton, @NonNull TextView warningMessage,
      @NonNull TextView warningTitle) {
    this.rootView = rootView;
    this.deviceStatusBanner = deviceStatusBanner;
    this.sosSlideLabel = sosSlideLabel;
    this.sosSlider = sosSlider;
    this.toolbar = toolbar;
    this.viewPreviousSosThreadsButton = viewPreviousSosThreadsButton;
    this.warningMessage = warningMessage;
    this.warningTitle = warningTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deviceStatusBanner;
      // The banner is first located as a plain View, because its root type is handled by the
      // nested binding.
      View deviceStatusBanner = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusBanner == null) {
        break missingId;
      }
      // This runs before the later lookups, so the banner is bound even if a later child turns out
      // to be missing. Any exception thrown by the nested bind propagates without passing through
      // the failure message below.
      StatusBannerBinding binding_deviceStatusBanner = StatusBannerBinding.bind(deviceStatusBanner);

      id = R.id.sos_slide_label;
      TextView sosSlideLabel = ViewBindings.findChildViewById(rootView, id);
      if (sosSlideLabel == null) {
        break missingId;
      }

      id = R.id.sos_slider;
      AppCompatSeekBar sosSlider = ViewBindings.findChildViewById(rootView, id);
      if (sosSlider == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_previous_sos_threads;
      Button viewPreviousSosThreadsButton = ViewBindings.findChildViewById(rootView, id);
      if (viewPreviousSosThreadsButton == null) {
        break missingId;
      }

      id = R.id.warning_message;
      TextView warningMessage = ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      id = R.id.warning_title;
      TextView warningTitle = ViewBindings.findChildViewById(rootView, id);
      if (warningTitle == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException after all lookups
      // have succeeded.
      return new SosBinding((ScrollView) rootView, binding_deviceStatusBanner, sosSlideLabel,
          sosSlider, toolbar, viewPreviousSosThreadsButton, warningMessage, warningTitle);
    }
    // id here is the last ID assigned before the break. For example, if only warning_title is
    // missing, the six earlier lookups succeed and the message names warning_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
