/*
 * Binds a ConstraintLayout screen containing a ScrollView, an image, a title and a subtitle, and
 * three buttons. bind requires all seven children and fetches them in field order. id is set
 * before each lookup, so when one comes back null the labeled block is left and the thrown
 * NullPointerException names that ID. There is no inflate method, so the root must come from
 * elsewhere.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class SupportedDevicesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ScrollView child of the root. The root itself is a ConstraintLayout, so only this child's
   * contents scroll.
   */
  @NonNull
  public final ScrollView content;

  @NonNull
  public final AppCompatImageView mountains;

  /**
   * The three buttons share the Button type and differ only by ID, so the constructor argument
   * order below decides which field gets which button.
   */
  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final Button supportedDevicesButton;

  @NonNull
  public final TextView title;

  public SupportedDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView content, @NonNull AppCompatImageView mountains,
      @NonNull Button primaryButton, @NonNull Button secondaryButton, @NonNull TextView subtitle,
      @NonNull Button supportedDevicesButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.mountains = mountains;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.subtitle = subtitle;
    this.supportedDevicesButton = supportedDevicesButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportedDevicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The fully qualified R and the imported R name the same class, so these IDs come from the
      // same resource table as the others.
      id = com.garmin.android.apps.explore.R.id.mountains;
      AppCompatImageView mountains = ViewBindings.findChildViewById(rootView, id);
      if (mountains == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.primaryButton;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.secondaryButton;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.supported_devices_button;
      Button supportedDevicesButton = ViewBindings.findChildViewById(rootView, id);
      if (supportedDevicesButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The arguments must match the constructor order. Three Buttons and two TextViews share
      // types, so a swap would compile and bind the wrong views.
      return new SupportedDevicesBinding((ConstraintLayout) rootView, content, mountains,
          primaryButton, secondaryButton, subtitle, supportedDevicesButton, title);
    }
    // For example, if only the title is missing, all six earlier lookups succeed, id ends as the
    // title's ID, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
