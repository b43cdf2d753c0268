/*
 * Wraps one device row: a ConstraintLayout with the device image and its placeholder view, name,
 * last-sync text, status icon, chevron, guest label, progress bar, and a nested RecyclerView
 * inside a LinearLayout section. inflate builds the row from device_list_item against a parent
 * supplied by the caller and passes it to bind. bind looks up all ten children in a fixed order
 * and either wraps them or throws, naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class DeviceListItemBinding implements ViewBinding {

  @NonNull public final ConstraintLayout rootView;

  @NonNull public final AppCompatImageView chevron;

  @NonNull public final AppCompatImageView deviceImage;

  /**
   * Typed as plain View, so the layout may put any widget under this id without breaking the
   * binding.
   */
  @NonNull public final View deviceImagePlaceholder;

  @NonNull public final TextView deviceLastSync;

  @NonNull public final TextView deviceName;

  @NonNull public final AppCompatImageView deviceStatus;

  @NonNull public final TextView guestDeviceLabel;

  /**
   * This binding only holds the reference; it sets no adapter or layout manager on the nested
   * list.
   */
  @NonNull public final RecyclerView inreachFeatures;

  @NonNull public final LinearLayout inreachFeaturesSection;

  @NonNull public final ProgressBar syncProgressBar;

  public DeviceListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView chevron, @NonNull AppCompatImageView deviceImage,
      @NonNull View deviceImagePlaceholder, @NonNull TextView deviceLastSync,
      @NonNull TextView deviceName, @NonNull AppCompatImageView deviceStatus,
      @NonNull TextView guestDeviceLabel, @NonNull RecyclerView inreachFeatures,
      @NonNull LinearLayout inreachFeaturesSection, @NonNull ProgressBar syncProgressBar) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.deviceImage = deviceImage;
    this.deviceImagePlaceholder = deviceImagePlaceholder;
    this.deviceLastSync = deviceLastSync;
    this.deviceName = deviceName;
    this.deviceStatus = deviceStatus;
    this.guestDeviceLabel = guestDeviceLabel;
    this.inreachFeatures = inreachFeatures;
    this.inreachFeaturesSection = inreachFeaturesSection;
    this.syncProgressBar = syncProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run top to bottom, and the first null jumps out of the labelled block. If both
      // chevron and deviceName are missing, the error names chevron, and the later ids are never
      // searched.
      id = R.id.chevron;
      AppCompatImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceImagePlaceholder;
      View deviceImagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (deviceImagePlaceholder == null) {
        break missingId;
      }

      id = R.id.deviceLastSync;
      TextView deviceLastSync = ViewBindings.findChildViewById(rootView, id);
      if (deviceLastSync == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceStatus;
      AppCompatImageView deviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus == null) {
        break missingId;
      }

      // From here on the ids are written in snake_case, while the fields stay camelCase. Search by
      // the id spelling when editing the layout.
      id = R.id.guest_device_label;
      TextView guestDeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (guestDeviceLabel == null) {
        break missingId;
      }

      id = R.id.inreach_features;
      RecyclerView inreachFeatures = ViewBindings.findChildViewById(rootView, id);
      if (inreachFeatures == null) {
        break missingId;
      }

      id = R.id.inreach_features_section;
      LinearLayout inreachFeaturesSection = ViewBindings.findChildViewById(rootView, id);
      if (inreachFeaturesSection == null) {
        break missingId;
      }

      id = R.id.syncProgressBar;
      ProgressBar syncProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (syncProgressBar == null) {
        break missingId;
      }

      // Three AppCompatImageView and three TextView arguments share types, so the compiler would
      // not catch two of them being swapped. Keep this list aligned with the constructor's
      // parameter order.
      return new DeviceListItemBinding((ConstraintLayout) rootView, chevron, deviceImage,
          deviceImagePlaceholder, deviceLastSync, deviceName, deviceStatus, guestDeviceLabel,
          inreachFeatures, inreachFeaturesSection, syncProgressBar);
    }
    // Reached only through a break, with id holding the lookup that failed. getResourceName itself
    // throws Resources.NotFoundException for an id the resources do not contain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
