/*
 * Binds a ConstraintLayout screen with a toolbar, a RecyclerView of supported devices and an
 * included layout whose children are bound by DeviceListDialogBinding. bind finds the included
 * root by id no_internet_connection_layout and hands it to DeviceListDialogBinding.bind before
 * checking the rest, so the nested binding is built first.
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

public final class NoInternetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the nested binding rather than a plain View, which gives typed access to the included
   * layout's children.
   */
  @NonNull
  public final DeviceListDialogBinding noInternetConnection;

  @NonNull
  public final RecyclerView supportedDevicesList;

  @NonNull
  public final Toolbar toolbar;

  public NoInternetBinding(@NonNull ConstraintLayout rootView,
      @NonNull DeviceListDialogBinding noInternetConnection,
      @NonNull RecyclerView supportedDevicesList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.noInternetConnection = noInternetConnection;
    this.supportedDevicesList = supportedDevicesList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoInternetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.no_internet_connection_layout;
      View noInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (noInternetConnection == null) {
        break missingId;
      }
      // Any exception from the nested bind leaves this method at once, before supportedDevicesList
      // and toolbar are checked; it is not turned into this method's missing-id message.
      DeviceListDialogBinding binding_noInternetConnection = DeviceListDialogBinding.bind(noInternetConnection);

      id = R.id.supportedDevicesList;
      RecyclerView supportedDevicesList = ViewBindings.findChildViewById(rootView, id);
      if (supportedDevicesList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new NoInternetBinding((ConstraintLayout) rootView, binding_noInternetConnection,
          supportedDevicesList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
