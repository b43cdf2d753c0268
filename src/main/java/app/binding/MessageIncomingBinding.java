/*
 * Binds an incoming message row: a LinearLayout root holding a message text inside a
 * FlexboxLayout, a progress bar, a location image and a disconnected-device image. inflate makes
 * the row without attaching it, optionally adds it to parent, and calls bind. bind requires all
 * five children and checks them in the order the fields are declared. If one is missing, it throws
 * a NullPointerException naming the first one the layout lacks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.flexbox.FlexboxLayout;

public final class MessageIncomingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView deviceDisconnected;

  @NonNull
  public final AppCompatImageView locationInfoImage;

  @NonNull
  public final TextView messageContent;

  /**
   * A FlexboxLayout from the flexbox library, bound by id like the platform and AndroidX views
   * beside it.
   */
  @NonNull
  public final FlexboxLayout messageWidthBoundary;

  @NonNull
  public final ProgressBar progressStatus;

  public MessageIncomingBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView deviceDisconnected,
      @NonNull AppCompatImageView locationInfoImage, @NonNull TextView messageContent,
      @NonNull FlexboxLayout messageWidthBoundary, @NonNull ProgressBar progressStatus) {
    this.rootView = rootView;
    this.deviceDisconnected = deviceDisconnected;
    this.locationInfoImage = locationInfoImage;
    this.messageContent = messageContent;
    this.messageWidthBoundary = messageWidthBoundary;
    this.progressStatus = progressStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageIncomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned root is the row while a non-null parent still
    // supplies layout params; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.message_thread_message_incoming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageIncomingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id is assigned before its lookup, so if only progressStatus is missing, the four
    // earlier lookups succeed and id holds the progressStatus id at the break.
    missingId: {
      id = R.id.deviceDisconnected;
      AppCompatImageView deviceDisconnected = ViewBindings.findChildViewById(rootView, id);
      if (deviceDisconnected == null) {
        break missingId;
      }

      id = R.id.locationInfoImage;
      AppCompatImageView locationInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (locationInfoImage == null) {
        break missingId;
      }

      id = R.id.messageContent;
      TextView messageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageContent == null) {
        break missingId;
      }

      id = R.id.messageWidthBoundary;
      FlexboxLayout messageWidthBoundary = ViewBindings.findChildViewById(rootView, id);
      if (messageWidthBoundary == null) {
        break missingId;
      }

      id = R.id.progressStatus;
      ProgressBar progressStatus = ViewBindings.findChildViewById(rootView, id);
      if (progressStatus == null) {
        break missingId;
      }

      // All five children were found by this point; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new MessageIncomingBinding((LinearLayout) rootView, deviceDisconnected,
          locationInfoImage, messageContent, messageWidthBoundary, progressStatus);
    }
    // getResourceName gives the id's readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
