/*
 * Binds a device-info list row whose ConstraintLayout root holds a label, a subtext label, an
 * image, a switch and a warning icon. inflate inflates the row, attaches it only on request, and
 * calls bind. bind casts the root, then checks the five children in order and throws a
 * NullPointerException naming the first missing ID. The constructor only stores the references,
 * including the root under two field names.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeviceInfoItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout deviceInfoListItem;

  @NonNull
  public final TextView buttonLabel;

  @NonNull
  public final TextView buttonSubtextLabel;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final SwitchCompat itemSwitch;

  @NonNull
  public final AppCompatImageView warningIcon;

  public DeviceInfoItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout deviceInfoListItem,
      @NonNull TextView buttonLabel, @NonNull TextView buttonSubtextLabel,
      @NonNull AppCompatImageView image, @NonNull SwitchCompat itemSwitch,
      @NonNull AppCompatImageView warningIcon) {
    this.rootView = rootView;
    this.deviceInfoListItem = deviceInfoListItem;
    this.buttonLabel = buttonLabel;
    this.buttonSubtextLabel = buttonSubtextLabel;
    this.image = image;
    this.itemSwitch = itemSwitch;
    this.warningIcon = warningIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInfoItemBinding bind(@NonNull View rootView) {
    // The root is cast up front, so a wrong root type fails with a ClassCastException before any
    // child is checked. deviceInfoListItem is this same root object, because the child search
    // never matches the root itself.
    ConstraintLayout deviceInfoListItem = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.buttonLabel;
      TextView buttonLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonLabel == null) {
        break missingId;
      }

      id = R.id.buttonSubtextLabel;
      TextView buttonSubtextLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonSubtextLabel == null) {
        break missingId;
      }

      // Unlike the other four lookups, this ID comes from a different resource class, so the
      // layout's image must carry that class's image ID.
      id = com.garmin.android.gncs.R.id.image;
      AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.itemSwitch;
      // The switch is cast to SwitchCompat. A plain Switch under this ID would fail with a
      // ClassCastException rather than with the missing-view message.
      SwitchCompat itemSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (itemSwitch == null) {
        break missingId;
      }

      id = R.id.warningIcon;
      AppCompatImageView warningIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (warningIcon == null) {
        break missingId;
      }

      return new DeviceInfoItemBinding((ConstraintLayout) rootView, deviceInfoListItem, buttonLabel,
          buttonSubtextLabel, image, itemSwitch, warningIcon);
    }
    // id holds the ID of the lookup that broke out of the block, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DeviceInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_info_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
