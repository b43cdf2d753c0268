/*
 * Holds typed references to the views of a statistics layout, so callers can reach the icon,
 * title, duration, distance and average speed views without repeated lookups. The static bind
 * method finds each child by resource ID below the given root and stops at the first one it cannot
 * find; otherwise it passes all of them to the constructor, which stores them in final fields. The
 * root is cast once and kept twice, as rootView and contentLayout, so both fields refer to the
 * same object. getRoot returns that root to meet the ViewBinding contract.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.emoji.widget.EmojiAppCompatTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ActivityStatsBinding implements ViewBinding {

  @NonNull public final ImageView icon;

  @NonNull public final TextView averageSpeedValue;

  @NonNull public final View averageSpeedDivider;

  @NonNull public final Group averageSpeedGroup;

  @NonNull public final Barrier barrier;

  @NonNull public final TextView distanceValue;

  @NonNull public final View distanceDivider;

  @NonNull public final Group distanceGroup;

  @NonNull public final TextView durationValue;

  @NonNull public final Group durationGroup;

  @NonNull public final EmojiAppCompatTextView title;

  /**
   * This is the same object as contentLayout. Both come from the one cast of the view passed to
   * bind, and getRoot returns this field.
   */
  @NonNull public final ConstraintLayout rootView;

  /**
   * This is not a separate child view. bind stores the root view here, so changes made through
   * this field act on the whole bound layout.
   */
  @NonNull public final ConstraintLayout contentLayout;

  public ActivityStatsBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView icon,
      @NonNull TextView averageSpeedValue,
      @NonNull View averageSpeedDivider,
      @NonNull Group averageSpeedGroup,
      @NonNull Barrier barrier,
      @NonNull TextView distanceValue,
      @NonNull View distanceDivider,
      @NonNull Group distanceGroup,
      @NonNull TextView durationValue,
      @NonNull Group durationGroup,
      @NonNull EmojiAppCompatTextView title) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.icon = icon;
    this.averageSpeedValue = averageSpeedValue;
    this.averageSpeedDivider = averageSpeedDivider;
    this.averageSpeedGroup = averageSpeedGroup;
    this.barrier = barrier;
    this.distanceValue = distanceValue;
    this.distanceDivider = distanceDivider;
    this.distanceGroup = distanceGroup;
    this.durationValue = durationValue;
    this.durationGroup = durationGroup;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each step sets id before its lookup, so when a lookup returns null the break leaves id naming
   * that view. The first missing view in this order is the one reported: a layout lacking both
   * stats_distance and title reports stats_distance. A view found under an ID but of another class
   * makes its cast throw ClassCastException instead.
   */
  @NonNull
  public static ActivityStatsBinding bind(@NonNull View rootView) {
    // findChildViewById searches only the root's children and their descendants, never the root
    // itself, so the root is taken by casting. A root that is not a ConstraintLayout throws
    // ClassCastException here, before any lookup runs.
    ConstraintLayout contentLayout = (ConstraintLayout) rootView;
    int id;
    // The labelled block ends in one of two ways. When every view is found, the return at its end
    // exits the method. Otherwise a break falls through to the error path below, with id still
    // holding the failed lookup's ID.
    missingId:
    {
      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.stats_average_speed;
      TextView averageSpeedValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (averageSpeedValue == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.stats_average_speed_divider;
      View averageSpeedDivider = ViewBindings.findChildViewById(rootView, id);
      if (averageSpeedDivider == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.stats_average_speed_group;
      Group averageSpeedGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (averageSpeedGroup == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.stats_barrier;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.stats_distance;
      TextView distanceValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (distanceValue == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.stats_distance_divider;
      View distanceDivider = ViewBindings.findChildViewById(rootView, id);
      if (distanceDivider == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.stats_distance_group;
      Group distanceGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (distanceGroup == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.stats_duration;
      TextView durationValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (durationValue == null) {
        break missingId;
      }

      id = com.garmin.android.apps.explore.R.id.stats_duration_group;
      Group durationGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (durationGroup == null) {
        break missingId;
      }

      id = R.id.title;
      EmojiAppCompatTextView title =
          (EmojiAppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded, so every @NonNull parameter receives a
      // non-null view.
      return new ActivityStatsBinding(
          (ConstraintLayout) rootView,
          contentLayout,
          icon,
          averageSpeedValue,
          averageSpeedDivider,
          averageSpeedGroup,
          barrier,
          distanceValue,
          distanceDivider,
          distanceGroup,
          durationValue,
          durationGroup,
          title);
    }
    // getResourceName turns the integer ID into its full resource name for the message. It throws
    // Resources.NotFoundException itself if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view ends binding with an exception naming it, so no binding is ever
    // built with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
