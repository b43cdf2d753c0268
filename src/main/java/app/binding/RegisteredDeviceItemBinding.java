/*
 * Binds R.layout.registered_device_list_item, a ConstraintLayout row with four TextViews, two
 * image views, a plain placeholder View and a LinearLayout. inflate inflates the layout against an
 * optional parent and ends in bind, which can also wrap a root inflated elsewhere. bind looks up
 * the eight children in a fixed order and builds the holder only when every lookup succeeds. The
 * first null lookup ends the search and throws NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class RegisteredDeviceItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView betaDeviceLabel;

  @NonNull
  public final AppCompatImageView chevron;

  @NonNull
  public final TextView deviceDescription;

  @NonNull
  public final AppCompatImageView deviceImage;

  /**
   * Typed as plain View, so bind accepts any kind of view under R.id.deviceImagePlaceholder.
   */
  @NonNull
  public final View deviceImagePlaceholder;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView guestDeviceLabel;

  @NonNull
  public final LinearLayout registeredDeviceIconLayout;

  public RegisteredDeviceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView betaDeviceLabel, @NonNull AppCompatImageView chevron,
      @NonNull TextView deviceDescription, @NonNull AppCompatImageView deviceImage,
      @NonNull View deviceImagePlaceholder, @NonNull TextView deviceName,
      @NonNull TextView guestDeviceLabel, @NonNull LinearLayout registeredDeviceIconLayout) {
    this.rootView = rootView;
    this.betaDeviceLabel = betaDeviceLabel;
    this.chevron = chevron;
    this.deviceDescription = deviceDescription;
    this.deviceImage = deviceImage;
    this.deviceImagePlaceholder = deviceImagePlaceholder;
    this.deviceName = deviceName;
    this.guestDeviceLabel = guestDeviceLabel;
    this.registeredDeviceIconLayout = registeredDeviceIconLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisteredDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; attaching is left to the branch below, so bind always
    // sees the item root.
    View root = inflater.inflate(R.layout.registered_device_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisteredDeviceItemBinding bind(@NonNull View rootView) {
    // On a break, id names the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in the same order as the constructor parameters, and each reassigns id first
      // so that a break reports that exact view.
      id = R.id.beta_device_label;
      TextView betaDeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (betaDeviceLabel == null) {
        break missingId;
      }

      id = R.id.chevron;
      AppCompatImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.deviceDescription;
      TextView deviceDescription = ViewBindings.findChildViewById(rootView, id);
      if (deviceDescription == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      // Example: if the first four lookups succeed but no view has R.id.deviceImagePlaceholder, id
      // holds that id at the break. deviceName, guest_device_label and
      // registered_device_icon_layout are then never searched.
      id = R.id.deviceImagePlaceholder;
      View deviceImagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (deviceImagePlaceholder == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.guest_device_label;
      TextView guestDeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (guestDeviceLabel == null) {
        break missingId;
      }

      id = R.id.registered_device_icon_layout;
      LinearLayout registeredDeviceIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (registeredDeviceIconLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor order exactly; swapping two of the TextViews here would
      // still compile but put each in the wrong field.
      return new RegisteredDeviceItemBinding((ConstraintLayout) rootView, betaDeviceLabel, chevron,
          deviceDescription, deviceImage, deviceImagePlaceholder, deviceName, guestDeviceLabel,
          registeredDeviceIconLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
