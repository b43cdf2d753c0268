/*
 * Holds the views of R.layout.device_info_large_collection_warning: a LinearLayout root and one
 * TextView. inflate inflates the layout against an optional parent and passes the root to bind.
 * bind finds the text view by R.id.device_info_text and builds the holder, throwing
 * NullPointerException with the resource name when it is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class DeviceInfoWarningBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView deviceInfoText;

  public DeviceInfoWarningBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deviceInfoText) {
    this.rootView = rootView;
    this.deviceInfoText = deviceInfoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInfoWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent here with attachToRoot false still lets the inflater derive layout params
    // from it; attaching is done separately, and only when the caller asks.
    View root = inflater.inflate(R.layout.device_info_large_collection_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceInfoWarningBinding bind(@NonNull View rootView) {
    // On a break, id names the first required view that is missing.
    int id;
    missingId: {
      id = R.id.device_info_text;
      TextView deviceInfoText = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoText == null) {
        break missingId;
      }

      return new DeviceInfoWarningBinding((LinearLayout) rootView, deviceInfoText);
    }
    // getResourceName turns the numeric id into its full package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
