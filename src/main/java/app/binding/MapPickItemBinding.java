/*
 * Binds a ConstraintLayout row holding two AppCompatTextViews, coordinate and elevation. inflate
 * builds the row from R.layout.map_pick_item_point, optionally attaches it to parent, and hands it
 * to bind. bind finds both text views by id and fails with a NullPointerException naming the first
 * one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapPickItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView coordinate;

  @NonNull
  public final AppCompatTextView elevation;

  public MapPickItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView coordinate, @NonNull AppCompatTextView elevation) {
    this.rootView = rootView;
    this.coordinate = coordinate;
    this.elevation = elevation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapPickItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated row, not parent, is returned. parent still supplies
    // the layout params, and the row is added by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.map_pick_item_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapPickItemBinding bind(@NonNull View view) {
    // On a missing view, id names the lookup that failed.
    int id;
    missingId: {
      id = R.id.coordinate;
      AppCompatTextView coordinate = ViewBindings.findChildViewById(view, id);
      if (coordinate == null) {
        break missingId;
      }

      id = R.id.elevation;
      AppCompatTextView elevation = ViewBindings.findChildViewById(view, id);
      if (elevation == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the row's root must be a ConstraintLayout for this
      // cast.
      return new MapPickItemBinding((ConstraintLayout) view, coordinate, elevation);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
