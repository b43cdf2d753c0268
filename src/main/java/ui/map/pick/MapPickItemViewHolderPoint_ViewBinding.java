/*
 * Binds the coordinate and elevation fields of a MapPickItemViewHolderPoint to the row's views
 * with those ids when ButterKnife.bind runs.
 */
package ui.map.pick;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmin.android.apps.explore.R;

public final class MapPickItemViewHolderPoint_ViewBinding implements Unbinder {
  public MapPickItemViewHolderPoint_ViewBinding(MapPickItemViewHolderPoint target, View source) {
    // Each lookup throws, naming its field, if the id is missing or the view is not an
    // AppCompatTextView.
    target.coordinate = Utils.findRequiredViewAsType(source, R.id.coordinate, "field 'coordinate'", AppCompatTextView.class);
    target.elevation = Utils.findRequiredViewAsType(source, R.id.elevation, "field 'elevation'", AppCompatTextView.class);
  }

    @Override
    public void unbind() {
    }
}
