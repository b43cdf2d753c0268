/*
 * Binds one map list item. inflate builds the item layout and binds it, and bind finds the delete
 * button and the name and size labels below a ConstraintLayout root. It throws a
 * NullPointerException naming the first of these it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapItemBinding implements ViewBinding {

  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageButton deleteMapButton;

  @NonNull public final TextView mapNameLabel;

  @NonNull public final TextView mapSizeLabel;

  public MapItemBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageButton deleteMapButton,
      @NonNull TextView mapNameLabel,
      @NonNull TextView mapSizeLabel) {
    this.rootView = rootView;
    this.deleteMapButton = deleteMapButton;
    this.mapNameLabel = mapNameLabel;
    this.mapSizeLabel = mapSizeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** Inflates the layout for MapItemBinding class. */
  @NonNull
  public static MapItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters without adding the
    // view. The view is added below only when attachToParent is true. This way bind always
    // receives the item's own root, not the parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.map_settings_item_map_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run on the new item root whether or not it was attached, so an inflated layout
    // missing a required child throws from here.
    return bind(root);
  }

  @NonNull
  public static MapItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the first missing view in the order
    // delete_map_button, map_name_label, map_size_label.
    int id;
    missingId:
    {
      id = R.id.delete_map_button;
      ImageButton deleteMapButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (deleteMapButton == null) {
        break missingId;
      }

      id = R.id.map_name_label;
      TextView mapNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mapNameLabel == null) {
        break missingId;
      }

      id = R.id.map_size_label;
      TextView mapSizeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mapSizeLabel == null) {
        break missingId;
      }

      // Reached only when all three children were found. The root cast throws ClassCastException
      // if the item root is not a ConstraintLayout.
      return new MapItemBinding(
          (ConstraintLayout) rootView, deleteMapButton, mapNameLabel, mapSizeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
