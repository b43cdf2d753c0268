/*
 * Binds a summary block whose ConstraintLayout root holds five image icons and five count texts.
 * It has no inflate method, so an instance comes only from bind on an existing view, as
 * CollectionManagerItemBinding does for its embedded summary. bind finds all ten children in a
 * fixed order before constructing anything and throws a NullPointerException naming the first
 * child it cannot find. The constructor only stores the references.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CollectionSummaryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView activitiesIcon;

  @NonNull
  public final AppCompatImageView coursesIcon;

  @NonNull
  public final TextView numActivities;

  @NonNull
  public final TextView numCourses;

  @NonNull
  public final TextView numRoutes;

  @NonNull
  public final TextView numTracks;

  @NonNull
  public final TextView numWaypoints;

  @NonNull
  public final AppCompatImageView routesIcon;

  @NonNull
  public final AppCompatImageView tracksIcon;

  @NonNull
  public final AppCompatImageView waypointsIcon;

  /**
   * The constructor performs no lookups or checks. A caller that builds an instance directly must
   * pass views that really belong to the same summary layout.
   */
  public CollectionSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView activitiesIcon, @NonNull AppCompatImageView coursesIcon,
      @NonNull TextView numActivities, @NonNull TextView numCourses, @NonNull TextView numRoutes,
      @NonNull TextView numTracks, @NonNull TextView numWaypoints,
      @NonNull AppCompatImageView routesIcon, @NonNull AppCompatImageView tracksIcon,
      @NonNull AppCompatImageView waypointsIcon) {
    this.rootView = rootView;
    this.activitiesIcon = activitiesIcon;
    this.coursesIcon = coursesIcon;
    this.numActivities = numActivities;
    this.numCourses = numCourses;
    this.numRoutes = numRoutes;
    this.numTracks = numTracks;
    this.numWaypoints = numWaypoints;
    this.routesIcon = routesIcon;
    this.tracksIcon = tracksIcon;
    this.waypointsIcon = waypointsIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionSummaryBinding bind(@NonNull View rootView) {
    int id;
    // The ten lookups share one labeled block, and id is overwritten before each lookup. For
    // example, if a layout lacks both numCourses and tracksIcon, the loop stops at numCourses, the
    // fourth lookup, and the message names only that view.
    missingId: {
      id = R.id.activitiesIcon;
      // Each cast trusts that the view carrying this ID has the expected class. A view with the
      // right ID but a different class fails with a ClassCastException, not the missing-view
      // error.
      AppCompatImageView activitiesIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (activitiesIcon == null) {
        break missingId;
      }

      id = R.id.coursesIcon;
      AppCompatImageView coursesIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (coursesIcon == null) {
        break missingId;
      }

      id = R.id.numActivities;
      TextView numActivities = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numActivities == null) {
        break missingId;
      }

      id = R.id.numCourses;
      TextView numCourses = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numCourses == null) {
        break missingId;
      }

      id = R.id.numRoutes;
      TextView numRoutes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numRoutes == null) {
        break missingId;
      }

      id = R.id.numTracks;
      TextView numTracks = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numTracks == null) {
        break missingId;
      }

      id = R.id.numWaypoints;
      TextView numWaypoints = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numWaypoints == null) {
        break missingId;
      }

      id = R.id.routesIcon;
      AppCompatImageView routesIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (routesIcon == null) {
        break missingId;
      }

      id = R.id.tracksIcon;
      AppCompatImageView tracksIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (tracksIcon == null) {
        break missingId;
      }

      id = R.id.waypointsIcon;
      AppCompatImageView waypointsIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (waypointsIcon == null) {
        break missingId;
      }

      // The root is cast only after all ten children are found, so a non-ConstraintLayout root
      // that still contains every child fails here with a ClassCastException.
      return new CollectionSummaryBinding((ConstraintLayout) rootView, activitiesIcon, coursesIcon,
          numActivities, numCourses, numRoutes, numTracks, numWaypoints, routesIcon, tracksIcon,
          waypointsIcon);
    }
    // getResourceName resolves whichever ID was assigned last. It throws
    // Resources.NotFoundException itself if the resources do not contain that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
