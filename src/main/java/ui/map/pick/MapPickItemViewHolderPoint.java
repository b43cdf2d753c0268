/*
 * Holds the coordinate and elevation text views of one point row in a RecyclerView list, both
 * filled by ButterKnife from R.id.coordinate and R.id.elevation in the row.
 */
package ui.map.pick;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

public final class MapPickItemViewHolderPoint extends RecyclerView.ViewHolder {
  @BindView(R.id.coordinate)
  public AppCompatTextView coordinate;

  @BindView(R.id.elevation)
  public AppCompatTextView elevation;

  public MapPickItemViewHolderPoint(View rootView) {
    super(rootView);

    // Both fields stay null until this call returns.
    ButterKnife.bind(this, rootView);
  }

  public final AppCompatTextView getCoordinate() {
    return coordinate;
  }

  public final AppCompatTextView getElevation() {
    return elevation;
  }
}
