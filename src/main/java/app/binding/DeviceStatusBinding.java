/*
 * Binds a device status screen rooted at a ConstraintLayout. bind looks up eight child views by ID
 * in a fixed order, from deviceImage through toolbar. It either builds the binding from all of
 * them or throws a NullPointerException naming the first one it could not find. The constructor
 * only stores references, so the binding holds no state beyond the views, and getRoot returns the
 * root that was passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class DeviceStatusBinding implements ViewBinding {

  @NonNull public final AppCompatImageView deviceImage;

  @NonNull public final AppCompatTextView deviceName;

  @NonNull public final AppCompatImageView errorIcon;

  @NonNull public final Button retryButton;

  /**
   * Filled from the view whose ID is status, not from an ID named statusText.
   */
  @NonNull public final AppCompatTextView statusText;

  @NonNull public final LinearLayoutCompat statusIcons;

  @NonNull public final ProgressBar syncProgressBar;

  @NonNull public final Toolbar toolbar;

  @NonNull public final ConstraintLayout rootView;

  public DeviceStatusBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView deviceImage,
      @NonNull AppCompatTextView deviceName,
      @NonNull AppCompatImageView errorIcon,
      @NonNull Button retryButton,
      @NonNull AppCompatTextView statusText,
      @NonNull LinearLayoutCompat statusIcons,
      @NonNull ProgressBar syncProgressBar,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.errorIcon = errorIcon;
    this.retryButton = retryButton;
    this.statusText = statusText;
    this.statusIcons = statusIcons;
    this.syncProgressBar = syncProgressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root itself is never looked up. It is cast to ConstraintLayout only when the binding is
   * built, so a root of another type passes every lookup and then fails with ClassCastException at
   * the return.
   */
  @NonNull
  public static DeviceStatusBinding bind(@NonNull View rootView) {
    // Holds the ID of the view being looked up. After a break it is the ID of the first view that
    // findChildViewById could not find.
    int id;
    missingId:
    {
      id = R.id.deviceImage;
      AppCompatImageView deviceImage =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceName;
      AppCompatTextView deviceName =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.errorIcon;
      AppCompatImageView errorIcon =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The layout ID here is status while the field is statusText. Renaming either side without
      // the other makes this lookup fail, and bind then throws.
      id = R.id.status;
      AppCompatTextView statusText =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.statusIcons;
      LinearLayoutCompat statusIcons =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (statusIcons == null) {
        break missingId;
      }

      id = R.id.syncProgressBar;
      ProgressBar syncProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (syncProgressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All eight lookups have succeeded by this point, so the cast of the root is the only step
      // left that can fail.
      return new DeviceStatusBinding(
          (ConstraintLayout) rootView,
          deviceImage,
          deviceName,
          errorIcon,
          retryButton,
          statusText,
          statusIcons,
          syncProgressBar,
          toolbar);
    }
    // Reached only through a break, so id holds the missing view's ID. For example, if retryButton
    // is absent, the message ends with the full resource name of R.id.retryButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
