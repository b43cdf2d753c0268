/*
 * Binds a ConstraintLayout holding an ImageView and a VerticalTextView. bind looks up both in
 * order and throws naming the first missing id; otherwise it builds the binding around the cast
 * root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

import ui.map.VerticalTextView;

public final class ScaleBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView scaleBar;

  @NonNull
  public final VerticalTextView scaleBarLabel;

  public ScaleBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView scaleBar,
      @NonNull VerticalTextView scaleBarLabel) {
    this.rootView = rootView;
    this.scaleBar = scaleBar;
    this.scaleBarLabel = scaleBarLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScaleBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.scaleBar;
      ImageView scaleBar = ViewBindings.findChildViewById(rootView, id);
      if (scaleBar == null) {
        break missingId;
      }

      id = R.id.scaleBarLabel;
      // If the view under scaleBarLabel is not a VerticalTextView, the inferred cast throws
      // ClassCastException here instead of falling through to the missing-view error.
      VerticalTextView scaleBarLabel = ViewBindings.findChildViewById(rootView, id);
      if (scaleBarLabel == null) {
        break missingId;
      }

      return new ScaleBarBinding((ConstraintLayout) rootView, scaleBar, scaleBarLabel);
    }
    // id still holds the failed lookup's id, so the message names scaleBar or scaleBarLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
