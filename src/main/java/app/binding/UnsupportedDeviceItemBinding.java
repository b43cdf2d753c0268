/*
 * Binds a list row whose ConstraintLayout root holds a chevron image and a device-count text.
 * inflate inflates the row, attaches it only on request, and calls bind. bind requires both
 * children and constructs the binding only when both are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UnsupportedDeviceItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView chevron;

  @NonNull
  public final TextView numberOfDevices;

  public UnsupportedDeviceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView chevron, @NonNull TextView numberOfDevices) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.numberOfDevices = numberOfDevices;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnsupportedDeviceItemBinding bind(@NonNull View rootView) {
    int id;
    // The chevron is looked up first, so a row missing both views reports the chevron's ID in the
    // NullPointerException.
    missingId: {
      id = R.id.chevron;
      AppCompatImageView chevron = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.numberOfDevices;
      TextView numberOfDevices = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numberOfDevices == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a wrong root type fails here with a
      // ClassCastException.
      return new UnsupportedDeviceItemBinding((ConstraintLayout) rootView, chevron, numberOfDevices);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static UnsupportedDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets its layout params apply while the add stays
    // under the flag's control. A null parent with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.unsupported_devices_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
