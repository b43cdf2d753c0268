/*
 * Binds the title, subtitle and icon fields of a MapPickItemViewHolderTwoLine to views found in
 * the row when ButterKnife.bind runs.
 */
package ui.map.pick;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class MapPickItemViewHolderTwoLine_ViewBinding implements Unbinder {
  public MapPickItemViewHolderTwoLine_ViewBinding(MapPickItemViewHolderTwoLine target, View source) {
    // Each lookup throws, naming its field, if the view is missing or is of another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, com.garmin.android.apps.explore.R.id.subtitle, "field 'subtitle'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

    @Override
    public void unbind() {
    }
}
