/*
 * Binds an already inflated message threads list screen. It holds the delegated-device message,
 * the delete button, a nested status banner binding, the threads list, the selection count text,
 * the toolbar and a tristate image button. bind looks up each id under the root in declaration
 * order and stops at the first one that is absent, reporting it by name in a NullPointerException.
 * The banner is resolved in two steps: first as a plain view, then through
 * StatusBannerBinding.bind. The assembled object keeps only final fields.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;

/**
 * Backing binding for the message threads list views and ids.
 */
public final class MessageThreadListBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView delegatedDeviceMessage;

  @NonNull
  public final Button deleteButton;

  /**
   * Holds a nested binding rather than a view. bind wraps the banner view with
   * StatusBannerBinding.bind before the later lookups run.
   */
  @NonNull
  public final StatusBannerBinding deviceStatusBanner;

  @NonNull
  public final RecyclerView messageThreads;

  @NonNull
  public final TextView numSelectedTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton tristateCheckbox;

  public MessageThreadListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView delegatedDeviceMessage, @NonNull Button deleteButton,
      @NonNull StatusBannerBinding deviceStatusBanner,
      @NonNull RecyclerView messageThreads, @NonNull TextView numSelectedTextView,
      @NonNull Toolbar toolbar, @NonNull ImageButton tristateCheckbox) {
    this.rootView = rootView;
    this.delegatedDeviceMessage = delegatedDeviceMessage;
    this.deleteButton = deleteButton;
    this.deviceStatusBanner = deviceStatusBanner;
    this.messageThreads = messageThreads;
    this.numSelectedTextView = numSelectedTextView;
    this.toolbar = toolbar;
    this.tristateCheckbox = tristateCheckbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageThreadListBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before searching, so after a break id names the view that failed,
    // including the banner view itself.
    missingId: {
      id = R.id.delegatedDeviceMessage;
      TextView delegatedDeviceMessage = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (delegatedDeviceMessage == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.deviceStatusBanner;
      // This lookup has no cast, because the result only needs to be a View to be passed to
      // StatusBannerBinding.bind.
      View deviceStatusBanner = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusBanner == null) {
        break missingId;
      }
      // This call runs before the last four lookups. Any exception it throws leaves this method
      // before messageThreads, numSelectedTextView, toolbar or tristateCheckbox are checked.
      StatusBannerBinding binding_deviceStatusBanner = StatusBannerBinding.bind(deviceStatusBanner);

      id = R.id.messageThreads;
      RecyclerView messageThreads = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (messageThreads == null) {
        break missingId;
      }

      id = R.id.numSelectedTextView;
      TextView numSelectedTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (numSelectedTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tristateCheckbox;
      ImageButton tristateCheckbox = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tristateCheckbox == null) {
        break missingId;
      }

      // The nested binding, not the raw banner view, goes into the deviceStatusBanner slot. The
      // root cast happens only here, after every lookup has passed.
      return new MessageThreadListBinding((ConstraintLayout) rootView, delegatedDeviceMessage,
          deleteButton, binding_deviceStatusBanner, messageThreads, numSelectedTextView, toolbar,
          tristateCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
