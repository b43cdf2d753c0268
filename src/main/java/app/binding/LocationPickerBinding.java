/*
 * Binds a CoordinatorLayout root to its app bar, its collapsing toolbar layout, a RecyclerView and
 * a toolbar. bind locates the four children by id in a fixed order and returns through the
 * constructor only when all are present. Otherwise it throws a NullPointerException naming the
 * first id it could not find. There is no inflate method here, so the caller supplies an already
 * inflated view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class LocationPickerBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final RecyclerView locationPickerRecyclerView;

  @NonNull
  public final Toolbar titleToolbar;

  /**
   * Plain field assignment with no validation; all five references are kept for the life of the
   * binding.
   */
  public LocationPickerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull RecyclerView locationPickerRecyclerView, @NonNull Toolbar titleToolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.locationPickerRecyclerView = locationPickerRecyclerView;
    this.titleToolbar = titleToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationPickerBinding bind(@NonNull View view) {
    // On a missing view, id names the lookup that failed.
    int id;
    // Each failed lookup breaks out of this block. For example, with appBarLayout present but
    // collapsingToolbarLayout absent, id holds R.id.collapsingToolbarLayout when the throw runs.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(view, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(view, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.locationPickerRecyclerView;
      RecyclerView locationPickerRecyclerView = ViewBindings.findChildViewById(view, id);
      if (locationPickerRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleToolbar;
      Toolbar titleToolbar = ViewBindings.findChildViewById(view, id);
      if (titleToolbar == null) {
        break missingId;
      }

      // Reached only when all four views exist. The cast throws ClassCastException if view is not
      // a CoordinatorLayout.
      return new LocationPickerBinding((CoordinatorLayout) view, appBarLayout,
          collapsingToolbarLayout, locationPickerRecyclerView, titleToolbar);
    }
    // Resolves the id left by the failed step into a readable resource name for the exception
    // message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
