/*
 * Holds typed references to the views of the bluetooth_required_list_item layout: a
 * ConstraintLayout root with an image button, a message TextView and a manage-permission Button.
 * inflate builds the layout and hands the result to bind. bind looks up each child by id and fails
 * with a NullPointerException naming the first one it cannot find. Every field is final and set
 * once in the constructor, so a binding stays tied to the one view tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class BluetoothItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton bluetoothButton;

  @NonNull
  public final TextView bluetoothRequiredMessage;

  @NonNull
  public final Button managePermissionButton;

  public BluetoothItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton bluetoothButton,
      @NonNull TextView bluetoothRequiredMessage, @NonNull Button managePermissionButton) {
    this.rootView = rootView;
    this.bluetoothButton = bluetoothButton;
    this.bluetoothRequiredMessage = bluetoothRequiredMessage;
    this.managePermissionButton = managePermissionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes parent to the inflater only so the new root gets layout params suited to it, with
   * attaching held back. When attachToParent is true the root is then added by hand, so parent
   * must be non-null in that case.
   */
  @NonNull
  public static BluetoothItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bluetooth_required_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Any failed lookup breaks out of this block to the throw below, so only a full set of three
    // views reaches the return.
    missingId: {
      id = R.id.bluetoothButton;
      AppCompatImageButton bluetoothButton = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothButton == null) {
        break missingId;
      }

      id = R.id.bluetoothRequiredMessage;
      TextView bluetoothRequiredMessage = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothRequiredMessage == null) {
        break missingId;
      }

      id = R.id.managePermissionButton;
      Button managePermissionButton = ViewBindings.findChildViewById(rootView, id);
      if (managePermissionButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new BluetoothItemBinding((ConstraintLayout) rootView, bluetoothButton,
          bluetoothRequiredMessage, managePermissionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
