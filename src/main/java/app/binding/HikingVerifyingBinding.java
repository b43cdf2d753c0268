/*
 * Binds a ConstraintLayout holding an image view and title and subtitle text views. bind finds the
 * three children in order and throws with the resource name of the first one missing. Otherwise it
 * passes them with the cast root to the constructor, whose fields then serve as direct handles.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class HikingVerifyingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView hikingManImageView;

  @NonNull
  public final TextView subtitleVerifying;

  @NonNull
  public final TextView titleVerifying;

  /**
   * Stores the views as given without checking them. bind is the path that guarantees none is
   * null.
   */
  public HikingVerifyingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView hikingManImageView, @NonNull TextView subtitleVerifying,
      @NonNull TextView titleVerifying) {
    this.rootView = rootView;
    this.hikingManImageView = hikingManImageView;
    this.subtitleVerifying = subtitleVerifying;
    this.titleVerifying = titleVerifying;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HikingVerifyingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids here mix camelCase and snake_case, and each must match its layout id exactly or
      // the lookup returns null and bind throws.
      id = R.id.hikingManImageView;
      AppCompatImageView hikingManImageView = ViewBindings.findChildViewById(rootView, id);
      if (hikingManImageView == null) {
        break missingId;
      }

      id = R.id.subtitle_verifying;
      TextView subtitleVerifying = ViewBindings.findChildViewById(rootView, id);
      if (subtitleVerifying == null) {
        break missingId;
      }

      id = R.id.title_verifying;
      TextView titleVerifying = ViewBindings.findChildViewById(rootView, id);
      if (titleVerifying == null) {
        break missingId;
      }

      return new HikingVerifyingBinding((ConstraintLayout) rootView, hikingManImageView,
          subtitleVerifying, titleVerifying);
    }
    // Converts the id left from the failed lookup into its resource name, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
