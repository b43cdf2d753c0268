/*
 * Binds an already inflated screen that has a RecyclerView, a NetworkStatusView and a toolbar
 * under a ConstraintLayout root. bind checks the three ids in order and throws with the resource
 * name of the first one missing. Otherwise it builds the binding, whose getRoot returns that same
 * root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

import ui.devices.networkstatus.NetworkStatusView;

public final class DeviceListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final NetworkStatusView networkStatusView;

  @NonNull
  public final Toolbar titleToolbar;

  /**
   * Stores the three views and the root as given, without any checks. bind is the path that
   * guarantees none of them is null.
   */
  public DeviceListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView deviceList,
      @NonNull NetworkStatusView networkStatusView, @NonNull Toolbar titleToolbar) {
    this.rootView = rootView;
    this.deviceList = deviceList;
    this.networkStatusView = networkStatusView;
    this.titleToolbar = titleToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      // The lookup's result type is inferred from the variable. If the view with this id is not a
      // NetworkStatusView, the assignment throws ClassCastException instead of yielding null.
      id = R.id.networkStatusView;
      NetworkStatusView networkStatusView = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusView == null) {
        break missingId;
      }

      id = R.id.titleToolbar;
      Toolbar titleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (titleToolbar == null) {
        break missingId;
      }

      // The root cast runs only after all three lookups, so a root of the wrong type fails here
      // with ClassCastException.
      return new DeviceListBinding((ConstraintLayout) rootView, deviceList, networkStatusView,
          titleToolbar);
    }
    // id still holds the failing lookup's id, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
