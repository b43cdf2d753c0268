/*
 * Wraps a layout made of a single Space view: inflate creates it from
 * R.layout.details_field_end_cap, and bind casts that root, storing the same view as both rootView
 * and endSpace.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class DetailsFieldEndCapBinding implements ViewBinding {
  @NonNull
  public final Space rootView;

  @NonNull
  public final Space endSpace;

  public DetailsFieldEndCapBinding(@NonNull Space rootView, @NonNull Space endSpace) {
    this.rootView = rootView;
    this.endSpace = endSpace;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsFieldEndCapBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the new Space rather than parent.
    // Attaching is done by hand below, so bind receives the right view.
    View root = inflater.inflate(R.layout.details_field_end_cap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsFieldEndCapBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Space endSpace = (Space) rootView;

    return new DetailsFieldEndCapBinding((Space) rootView, endSpace);
  }
}
