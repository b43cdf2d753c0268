/*
 * Binds the scale bar holder's bar and label by resource id and keeps the holder so that unbind
 * can clear them later.
 */
package ui.map;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmin.android.apps.explore.R;

public final class MapScaleBarViewHolder_ViewBinding implements Unbinder {

    private MapScaleBarViewHolder target;

    public MapScaleBarViewHolder_ViewBinding(MapScaleBarViewHolder holder, View view) {
        this.target = holder;
        holder.bar = Utils.c(view, R.id.scaleBar, "field 'bar'", ImageView.class);
        holder.label = Utils.c(view, R.id.scaleBarLabel, "field 'label'", VerticalTextView.class);
    }

    @Override
    public void unbind() {
        MapScaleBarViewHolder holder = this.target;
        // A second unbind finds target already null and throws, so unbind may run only once per
        // binding.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        holder.bar = null;
        holder.label = null;
    }
}
