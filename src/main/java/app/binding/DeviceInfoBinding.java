/*
 * Wraps the device_info layout and holds its root plus eleven looked-up child views and a second
 * reference to the root. inflate builds the tree and passes it to bind. bind looks up each child
 * id in turn, reports the first absent one by name in a NullPointerException, and otherwise builds
 * the binding from all views. Callers then read the public final fields directly, because the
 * binding keeps no other state and has no methods beyond getRoot, inflate and bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

/**
 * Backing binding for the device_info layout file and ids.
 */
public final class DeviceInfoBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView currentActivityLabel;

  @NonNull
  public final TextView deviceBetaLabel;

  /**
   * This is not a child view. bind assigns the root itself here, so contentLayout and rootView
   * always refer to the same ConstraintLayout object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView deviceInfoIcon;

  @NonNull
  public final TextView deviceInfoNameText;

  @NonNull
  public final TextView deviceInfoSerialNumberText;

  @NonNull
  public final TextView deviceInfoStatusText;

  @NonNull
  public final AppCompatImageView deviceInfoSyncButton;

  @NonNull
  public final FrameLayout deviceInfoSyncFrame;

  @NonNull
  public final TextView deviceInfoSyncedDateText;

  @NonNull
  public final AppCompatTextView deviceSyncErrorLabel;

  @NonNull
  public final TextView guestDeviceLabel;

  public DeviceInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currentActivityLabel, @NonNull TextView deviceBetaLabel,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView deviceInfoIcon,
      @NonNull TextView deviceInfoNameText, @NonNull TextView deviceInfoSerialNumberText,
      @NonNull TextView deviceInfoStatusText, @NonNull AppCompatImageView deviceInfoSyncButton,
      @NonNull FrameLayout deviceInfoSyncFrame, @NonNull TextView deviceInfoSyncedDateText,
      @NonNull AppCompatTextView deviceSyncErrorLabel, @NonNull TextView guestDeviceLabel) {
    this.rootView = rootView;
    this.currentActivityLabel = currentActivityLabel;
    this.deviceBetaLabel = deviceBetaLabel;
    this.contentLayout = contentLayout;
    this.deviceInfoIcon = deviceInfoIcon;
    this.deviceInfoNameText = deviceInfoNameText;
    this.deviceInfoSerialNumberText = deviceInfoSerialNumberText;
    this.deviceInfoStatusText = deviceInfoStatusText;
    this.deviceInfoSyncButton = deviceInfoSyncButton;
    this.deviceInfoSyncFrame = deviceInfoSyncFrame;
    this.deviceInfoSyncedDateText = deviceInfoSyncedDateText;
    this.deviceSyncErrorLabel = deviceSyncErrorLabel;
    this.guestDeviceLabel = guestDeviceLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout parameters, since attachToRoot is false. The
    // view is added by the explicit addView below, and only when attachToParent is true. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the first view that was not
    // found. Views listed after that one are never looked up.
    missingId: {
      id = R.id.currentActivityLabel;
      TextView currentActivityLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (currentActivityLabel == null) {
        break missingId;
      }

      id = R.id.device_beta_label;
      TextView deviceBetaLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deviceBetaLabel == null) {
        break missingId;
      }

      // contentLayout needs no lookup because the root is cast in place. The cast runs after the
      // first two lookups, so a root that is not a ConstraintLayout throws ClassCastException only
      // when those two ids are present.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.device_info_icon;
      ImageView deviceInfoIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoIcon == null) {
        break missingId;
      }

      id = R.id.device_info_name_text;
      TextView deviceInfoNameText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoNameText == null) {
        break missingId;
      }

      id = R.id.device_info_serial_number_text;
      TextView deviceInfoSerialNumberText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoSerialNumberText == null) {
        break missingId;
      }

      id = R.id.device_info_status_text;
      TextView deviceInfoStatusText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoStatusText == null) {
        break missingId;
      }

      id = R.id.device_info_sync_button;
      AppCompatImageView deviceInfoSyncButton = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoSyncButton == null) {
        break missingId;
      }

      id = R.id.device_info_sync_frame;
      FrameLayout deviceInfoSyncFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoSyncFrame == null) {
        break missingId;
      }

      id = R.id.device_info_synced_date_text;
      TextView deviceInfoSyncedDateText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoSyncedDateText == null) {
        break missingId;
      }

      id = R.id.deviceSyncErrorLabel;
      // The cast requires the view with this id to be an AppCompatTextView or a subclass. A view
      // of another non-null type fails the cast with ClassCastException before the null check
      // runs.
      AppCompatTextView deviceSyncErrorLabel = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deviceSyncErrorLabel == null) {
        break missingId;
      }

      id = R.id.guest_device_label;
      TextView guestDeviceLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (guestDeviceLabel == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which matches the field order.
      // Swapping two of the TextView arguments would still compile but would bind the wrong views.
      return new DeviceInfoBinding((ConstraintLayout) rootView, currentActivityLabel, deviceBetaLabel,
          contentLayout, deviceInfoIcon, deviceInfoNameText, deviceInfoSerialNumberText,
          deviceInfoStatusText, deviceInfoSyncButton, deviceInfoSyncFrame,
          deviceInfoSyncedDateText, deviceSyncErrorLabel, guestDeviceLabel);
    }
    // Reached only through a break. The integer id is converted to its resource name so the
    // exception shows which layout entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
