/*
 * Assigns the four views of a points-list row from the inflated source view into a
 * PointsListItemViewHolder, and clears them again on unbind. It keeps the holder as target so
 * unbind knows which fields to reset, and once cleared this binding cannot be used again.
 */
package ui.details.pointslist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class PointsListItemViewHolder_ViewBinding implements Unbinder {
  private PointsListItemViewHolder target;

  public PointsListItemViewHolder_ViewBinding(PointsListItemViewHolder target, View source) {
    this.target = target;
    // The ids and class arguments must match the row layout, because each result is stored
    // straight into a holder field of that declared type.
    target.button = a.c(source, R.id.button, "field 'button'", ViewGroup.class);
    target.pointIcon = a.c(source, R.id.pointIcon, "field 'pointIcon'", AppCompatImageView.class);
    target.pointNameTextView = a.c(source, R.id.pointNameTextView, "field 'pointNameTextView'", TextView.class);
    target.pointCoordinateTextView = a.c(source, R.id.pointCoordinateTextView, "field 'pointCoordinateTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PointsListItemViewHolder target = this.target;
    // Unbinding twice throws instead of passing quietly, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.pointIcon = null;
    target.pointNameTextView = null;
    target.pointCoordinateTextView = null;
  }
}
