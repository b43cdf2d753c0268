/*
 * Binds a reposition screen holding a toolbar, a GLSurfaceView, a button and a ProgressBar under a
 * ConstraintLayout root. bind looks up the four ids in order on an already inflated tree and
 * throws naming the first missing one. Otherwise it builds the binding, and getRoot returns the
 * root that was passed to bind.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class GpxRepositionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Toolbar gpxRepositionToolbar;

  /**
   * Holds the platform GLSurfaceView found under R.id.map. The binding only stores it and does
   * nothing with its renderer or lifecycle, so the code using it must handle those.
   */
  @NonNull
  public final GLSurfaceView map;

  @NonNull
  public final Button repositionButton;

  @NonNull
  public final ProgressBar repositionProgress;

  /**
   * Assigns the arguments with no checks. Direct callers must supply non-null views themselves,
   * since only bind verifies them.
   */
  public GpxRepositionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar gpxRepositionToolbar, @NonNull GLSurfaceView map,
      @NonNull Button repositionButton, @NonNull ProgressBar repositionProgress) {
    this.rootView = rootView;
    this.gpxRepositionToolbar = gpxRepositionToolbar;
    this.map = map;
    this.repositionButton = repositionButton;
    this.repositionProgress = repositionProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GpxRepositionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gpx_reposition_toolbar;
      Toolbar gpxRepositionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (gpxRepositionToolbar == null) {
        break missingId;
      }

      id = R.id.map;
      GLSurfaceView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.reposition_button;
      Button repositionButton = ViewBindings.findChildViewById(rootView, id);
      if (repositionButton == null) {
        break missingId;
      }

      id = R.id.reposition_progress;
      ProgressBar repositionProgress = ViewBindings.findChildViewById(rootView, id);
      if (repositionProgress == null) {
        break missingId;
      }

      // The root cast comes after all four lookups, so a root of the wrong type throws
      // ClassCastException only once every child has been found.
      return new GpxRepositionBinding((ConstraintLayout) rootView, gpxRepositionToolbar, map,
          repositionButton, repositionProgress);
    }
    // id keeps the value of the failed lookup, so the exception names that view by its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
