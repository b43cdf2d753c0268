/*
 * Binds the name field of a MapPickItemViewHolderFeature to the row's feature_name view when
 * ButterKnife.bind runs.
 */
package ui.map.pick;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmin.android.apps.explore.R;

public final class MapPickItemViewHolderFeature_ViewBinding implements Unbinder {
  public MapPickItemViewHolderFeature_ViewBinding(MapPickItemViewHolderFeature target, View source) {
    // Fails with an exception naming 'name' if that id is absent or the view is not an
    // AppCompatTextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.feature_name, "field 'name'", AppCompatTextView.class);
  }

    @Override
    public void unbind() {
    }
}
