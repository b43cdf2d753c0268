/*
 * Builds or wraps one row of the points_list_item layout and holds the coordinate text, point icon
 * and name text, plus the root under the names rootView and itemLayout. inflate creates the row
 * and passes it to bind. bind casts the root before any lookup, then finds the three children in
 * order and throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

/**
 * Backing binding for the points_list_item layout file and ids.
 */
public final class PointListItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * bind assigns the root itself here, so itemLayout and rootView are always the same object.
   */
  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final TextView coordinateText;

  @NonNull
  public final AppCompatImageView pointIcon;

  @NonNull
  public final TextView nameText;

  public PointListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemLayout, @NonNull TextView coordinateText,
      @NonNull AppCompatImageView pointIcon, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.coordinateText = coordinateText;
    this.pointIcon = pointIcon;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only, because attachToRoot is false. The addView below
    // attaches the row, and it requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.points_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PointListItemBinding bind(@NonNull View rootView) {
    // This cast sits outside the labeled block and before any lookup. A root that is not a
    // ConstraintLayout fails with ClassCastException immediately, before any missing-id check can
    // run.
    ConstraintLayout itemLayout = (ConstraintLayout) rootView;
    int id;
    missingId: {
      // The field coordinateText is found through the id pointCoordinateTextView, and nameText
      // through pointNameTextView. The ids, not the field names, must match the layout.
      id = R.id.pointCoordinateTextView;
      TextView coordinateText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (coordinateText == null) {
        break missingId;
      }

      id = R.id.pointIcon;
      AppCompatImageView pointIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pointIcon == null) {
        break missingId;
      }

      id = R.id.pointNameTextView;
      TextView nameText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // By the time this line runs, rootView has already passed the cast above, so casting it
      // again here cannot fail.
      return new PointListItemBinding((ConstraintLayout) rootView, itemLayout, coordinateText,
          pointIcon, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
