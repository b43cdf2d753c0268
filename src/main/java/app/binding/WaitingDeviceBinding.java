/*
 * Wraps an inflated waiting screen: a ConstraintLayout root holding a button, two TextViews, an
 * image view, a LinearLayout, a RecyclerView and a Toolbar. Only bind is offered, so callers
 * supply a root they inflated. bind looks up the seven children in turn, reassigning id before
 * each, and returns the holder once all exist. The first lookup that returns null jumps past the
 * return to throw NullPointerException naming that id.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class WaitingDeviceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button addANetwork;

  @NonNull
  public final TextView deviceStatusLabel;

  @NonNull
  public final AppCompatImageView hikingMan;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView waitingOnDeviceLabel;

  public WaitingDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull Button addANetwork,
      @NonNull TextView deviceStatusLabel, @NonNull AppCompatImageView hikingMan,
      @NonNull LinearLayout loadingLayout, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar, @NonNull TextView waitingOnDeviceLabel) {
    this.rootView = rootView;
    this.addANetwork = addANetwork;
    this.deviceStatusLabel = deviceStatusLabel;
    this.hikingMan = hikingMan;
    this.loadingLayout = loadingLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.waitingOnDeviceLabel = waitingOnDeviceLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitingDeviceBinding bind(@NonNull View rootView) {
    // On a break, id names the first required view that is missing.
    int id;
    missingId: {
      // The order here decides which id is reported when several are absent, since only the first
      // missing one is named.
      id = R.id.add_a_network;
      Button addANetwork = ViewBindings.findChildViewById(rootView, id);
      if (addANetwork == null) {
        break missingId;
      }

      id = R.id.device_status_label;
      TextView deviceStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusLabel == null) {
        break missingId;
      }

      id = R.id.hikingMan;
      AppCompatImageView hikingMan = ViewBindings.findChildViewById(rootView, id);
      if (hikingMan == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Example: if all five views before it are found and R.id.toolbar is not, the message ends
      // with the toolbar's resource name and waiting_on_device_label is not looked up.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.waiting_on_device_label;
      TextView waitingOnDeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (waitingOnDeviceLabel == null) {
        break missingId;
      }

      // Arguments must follow the constructor order; the two TextViews could be swapped here
      // without a compile error.
      return new WaitingDeviceBinding((ConstraintLayout) rootView, addANetwork, deviceStatusLabel,
          hikingMan, loadingLayout, recyclerView, toolbar, waitingOnDeviceLabel);
    }
    // getResourceName gives the full package:type/name form of the id, which is what the message
    // carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
