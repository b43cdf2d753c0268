/*
 * Holds typed references to the views of a dialog layout rooted at a ConstraintLayout: two
 * buttons, a RecyclerView, three text views and an included header wrapped in its own
 * SplashHeaderBinding. bind resolves each child in a fixed order and stops at the first one it
 * cannot find, throwing with that view's resource name. Only when all children are present does it
 * cast the root and build the binding.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeviceListDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RecyclerView devicesList;

  @NonNull
  public final TextView messageSecondSubtitle;

  @NonNull
  public final TextView messageSubtitle;

  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final Button primaryActionButton;

  /**
   * Nested binding for the included header layout, not a raw View; reach the header's children
   * through its own fields.
   */
  @NonNull
  public final SplashHeaderBinding topImageLayout;

  public DeviceListDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull RecyclerView devicesList,
      @NonNull TextView messageSecondSubtitle, @NonNull TextView messageSubtitle,
      @NonNull TextView messageTitle, @NonNull Button primaryActionButton,
      @NonNull SplashHeaderBinding topImageLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.devicesList = devicesList;
    this.messageSecondSubtitle = messageSecondSubtitle;
    this.messageSubtitle = messageSubtitle;
    this.messageTitle = messageTitle;
    this.primaryActionButton = primaryActionButton;
    this.topImageLayout = topImageLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceListDialogBinding bind(@NonNull View view) {
    // Holds the ID of the lookup in progress; after a break, the code below the block reads it to
    // name the missing view in the exception.
    int id;
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(view, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.devicesList;
      RecyclerView devicesList = ViewBindings.findChildViewById(view, id);
      if (devicesList == null) {
        break missingId;
      }

      id = R.id.message_second_subtitle;
      TextView messageSecondSubtitle = ViewBindings.findChildViewById(view, id);
      if (messageSecondSubtitle == null) {
        break missingId;
      }

      id = R.id.message_subtitle;
      TextView messageSubtitle = ViewBindings.findChildViewById(view, id);
      if (messageSubtitle == null) {
        break missingId;
      }

      id = R.id.message_title;
      TextView messageTitle = ViewBindings.findChildViewById(view, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.primary_action_button;
      Button primaryActionButton = ViewBindings.findChildViewById(view, id);
      if (primaryActionButton == null) {
        break missingId;
      }

      id = R.id.top_image_layout;
      // Looked up as a plain View because only its presence is checked here;
      // SplashHeaderBinding.bind on the next line resolves its children, and any exception from
      // that call propagates out of this method.
      View topImageLayout = ViewBindings.findChildViewById(view, id);
      if (topImageLayout == null) {
        break missingId;
      }
      SplashHeaderBinding binding_topImageLayout = SplashHeaderBinding.bind(topImageLayout);

      // The root is cast to ConstraintLayout last, so a root of another type fails with
      // ClassCastException only after every child lookup has succeeded.
      return new DeviceListDialogBinding((ConstraintLayout) view, cancelButton, devicesList,
          messageSecondSubtitle, messageSubtitle, messageTitle, primaryActionButton,
          binding_topImageLayout);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
