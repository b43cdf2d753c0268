/*
 * Wraps a layout that is a single TextView, used both as the root and as the device-info text.
 * inflate attaches the view only when asked, then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;

public final class DeviceInfoTextBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView deviceInfoText;

  public DeviceInfoTextBinding(@NonNull TextView rootView, @NonNull TextView deviceInfoText) {
    this.rootView = rootView;
    this.deviceInfoText = deviceInfoText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInfoTextBinding bind(@NonNull View rootView) {
    // The null check is explicit because no child lookup happens here. The message names the
    // parameter, not a resource ID.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails with a ClassCastException. Both fields always hold the same
    // object.
    TextView deviceInfoText = (TextView) rootView;

    return new DeviceInfoTextBinding((TextView) rootView, deviceInfoText);
  }

  @NonNull
  public static DeviceInfoTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_info_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
