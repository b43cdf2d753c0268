/*
 * Gives typed access to a LinearLayout row of eight ExploreListIconButton children from the
 * collection_item_types layout. inflate creates the view tree and hands it to bind. bind finds
 * each button by id in a fixed order and stops at the first missing one with a
 * NullPointerException naming it. The root LinearLayout itself is exposed twice, as rootView and
 * as buttonLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

import ui.collection.ExploreListIconButton;

public final class CollectionItemTypesBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ExploreListIconButton activitiesButton;

  public final ExploreListIconButton allButton;

  /**
   * Same object as rootView; bind assigns it from the root rather than searching for a child.
   */
  public final LinearLayout buttonLayout;

  public final ExploreListIconButton coursesButton;

  public final ExploreListIconButton duplicatesButton;

  public final ExploreListIconButton routesButton;

  public final ExploreListIconButton tracksButton;

  public final ExploreListIconButton unorganizedButton;

  public final ExploreListIconButton waypointsButton;

  /**
   * Parameters are not in field order: buttonLayout comes after duplicatesButton, so positional
   * callers must follow this signature rather than the field list.
   */
  public CollectionItemTypesBinding(LinearLayout rootView, ExploreListIconButton activitiesButton,
      ExploreListIconButton allButton, ExploreListIconButton coursesButton,
      ExploreListIconButton duplicatesButton, LinearLayout buttonLayout,
      ExploreListIconButton routesButton, ExploreListIconButton tracksButton,
      ExploreListIconButton unorganizedButton, ExploreListIconButton waypointsButton) {
    this.rootView = rootView;
    this.activitiesButton = activitiesButton;
    this.allButton = allButton;
    this.coursesButton = coursesButton;
    this.duplicatesButton = duplicatesButton;
    this.buttonLayout = buttonLayout;
    this.routesButton = routesButton;
    this.tracksButton = tracksButton;
    this.unorganizedButton = unorganizedButton;
    this.waypointsButton = waypointsButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with attachToRoot false still lets parent supply layout parameters, while the new
   * view itself is returned; it is added by hand only when asked. With attachToParent true, parent
   * must be non-null or addView throws.
   */
  public static CollectionItemTypesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.collection_item_types, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before searching, so after a break id holds the one that failed. For
   * example, if coursesButton and tracksButton are both missing, the message names only the
   * coursesButton resource, because the later lookups never run.
   */
  public static CollectionItemTypesBinding bind(View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.activitiesButton;
      ExploreListIconButton activitiesButton = (ExploreListIconButton) ViewBindings.findChildViewById(rootView, id);
      if (activitiesButton == null) {
        break missingId;
      }

      id = R.id.allButton;
      ExploreListIconButton allButton = (ExploreListIconButton) ViewBindings.findChildViewById(rootView, id);
      if (allButton == null) {
        break missingId;
      }

      id = R.id.coursesButton;
      ExploreListIconButton coursesButton = (ExploreListIconButton) ViewBindings.findChildViewById(rootView, id);
      if (coursesButton == null) {
        break missingId;
      }

      id = R.id.duplicatesButton;
      ExploreListIconButton duplicatesButton = (ExploreListIconButton) ViewBindings.findChildViewById(rootView, id);
      if (duplicatesButton == null) {
        break missingId;
      }

      // No lookup here: the root is the layout, so this step can never take the missing-view path.
      // A root that is not a LinearLayout throws ClassCastException instead.
      LinearLayout buttonLayout = (LinearLayout) rootView;

      id = R.id.routesButton;
      ExploreListIconButton routesButton = (ExploreListIconButton) ViewBindings.findChildViewById(rootView, id);
      if (routesButton == null) {
        break missingId;
      }

      id = R.id.tracksButton;
      ExploreListIconButton tracksButton = (ExploreListIconButton) ViewBindings.findChildViewById(rootView, id);
      if (tracksButton == null) {
        break missingId;
      }

      id = R.id.unorganizedButton;
      ExploreListIconButton unorganizedButton = (ExploreListIconButton) ViewBindings.findChildViewById(rootView, id);
      if (unorganizedButton == null) {
        break missingId;
      }

      id = R.id.waypointsButton;
      ExploreListIconButton waypointsButton = (ExploreListIconButton) ViewBindings.findChildViewById(rootView, id);
      if (waypointsButton == null) {
        break missingId;
      }

      return new CollectionItemTypesBinding((LinearLayout) rootView, activitiesButton, allButton,
          coursesButton, duplicatesButton, buttonLayout, routesButton, tracksButton,
          unorganizedButton, waypointsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
