/*
 * Binds the outgoing message bubble from message_thread_message_outgoing: two image views, the
 * message text, a width-limiting FlexboxLayout, a progress bar and a nested ButtonBinding for the
 * delivery warning. inflate creates the tree and calls bind, which searches six child ids in order
 * and stops at the first absent one. The delivery warning is found as a plain view and then handed
 * to ButtonBinding.bind, so that included layout gets its own binding object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.flexbox.FlexboxLayout;

public final class MessageOutgoingBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * Looked up under the id deviceDisconnected, not deviceDisconnectedIcon.
   */
  public final AppCompatImageView deviceDisconnectedIcon;

  public final AppCompatImageView locationInfoImage;

  public final TextView messageContent;

  /**
   * A nested binding built from the view with id messageDeliveryWarning rather than a single view.
   */
  public final ButtonBinding messageDeliveryWarning;

  public final FlexboxLayout messageWidthBoundary;

  public final ProgressBar progressStatus;

  public MessageOutgoingBinding(LinearLayout rootView,
      AppCompatImageView deviceDisconnectedIcon, AppCompatImageView locationInfoImage,
      TextView messageContent, ButtonBinding messageDeliveryWarning,
      FlexboxLayout messageWidthBoundary, ProgressBar progressStatus) {
    this.rootView = rootView;
    this.deviceDisconnectedIcon = deviceDisconnectedIcon;
    this.locationInfoImage = locationInfoImage;
    this.messageContent = messageContent;
    this.messageDeliveryWarning = messageDeliveryWarning;
    this.messageWidthBoundary = messageWidthBoundary;
    this.progressStatus = progressStatus;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Attaching happens after inflation through addView, so passing true with a null parent makes
   * that call throw.
   */
  public static MessageOutgoingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_thread_message_outgoing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MessageOutgoingBinding bind(View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.deviceDisconnected;
      AppCompatImageView deviceDisconnectedIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (deviceDisconnectedIcon == null) {
        break missingId;
      }

      id = R.id.locationInfoImage;
      AppCompatImageView locationInfoImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (locationInfoImage == null) {
        break missingId;
      }

      id = R.id.messageContent;
      TextView messageContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageContent == null) {
        break missingId;
      }

      id = R.id.messageDeliveryWarning;
      // Kept as a plain View because it only feeds ButtonBinding.bind. A null result still takes
      // the missing-id path, but an exception thrown inside ButtonBinding.bind propagates directly
      // without this method's message.
      View messageDeliveryWarningView = ViewBindings.findChildViewById(rootView, id);
      if (messageDeliveryWarningView == null) {
        break missingId;
      }
      ButtonBinding messageDeliveryWarning = ButtonBinding.bind(messageDeliveryWarningView);

      id = R.id.messageWidthBoundary;
      FlexboxLayout messageWidthBoundary = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
      if (messageWidthBoundary == null) {
        break missingId;
      }

      id = R.id.progressStatus;
      ProgressBar progressStatus = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressStatus == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout and runs only after all six children were found.
      return new MessageOutgoingBinding((LinearLayout) rootView, deviceDisconnectedIcon,
          locationInfoImage, messageContent, messageDeliveryWarning, messageWidthBoundary,
          progressStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
