/*
 * Binds a ConstraintLayout root that contains a toolbar and an included layout, which is wrapped
 * in its own ElevationChartBinding. bind finds the included view by id, converts it to the nested
 * binding, then finds the toolbar. It throws a NullPointerException naming the first id it cannot
 * find.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ProfileElevationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the nested binding rather than a View; its root is the child with id
   * fragment_profile_elevation.
   */
  @NonNull
  public final ElevationChartBinding elevation;

  @NonNull
  public final Toolbar toolbar;

  public ProfileElevationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ElevationChartBinding elevation, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.elevation = elevation;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileElevationBinding bind(@NonNull View view) {
    // On a missing view, id names the lookup that failed.
    int id;
    missingId: {
      id = R.id.fragment_profile_elevation;
      View fragmentProfileElevation = ViewBindings.findChildViewById(view, id);
      if (fragmentProfileElevation == null) {
        break missingId;
      }
      // Runs before the toolbar lookup, so anything this call throws surfaces ahead of a missing
      // toolbar.
      ElevationChartBinding elevation = ElevationChartBinding.bind(fragmentProfileElevation);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(view, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ProfileElevationBinding((ConstraintLayout) view, elevation, toolbar);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
