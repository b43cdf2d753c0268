/*
 * Fills the three public view fields of a ManageMapsViewHolder from a root view, looking up each
 * one by id and checking its type. ButterKnife.bind in the holder's constructor creates this
 * object.
 */
package ui.map.download;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

/**
 * Bind fields in {@link ManageMapsViewHolder}
 *
 */
public final class ManageMapsViewHolder_ViewBinding implements Unbinder {
    public ManageMapsViewHolder_ViewBinding(ManageMapsViewHolder target, View view) {
        // The quoted text is the description in the failure message when the view is missing or
        // has another type, so it should keep naming the field it fills.
        target.navigationToolbar = Utils.findRequiredViewAsType(view, R.id.navigationToolbar, "field 'navigationToolbar'", Toolbar.class);
        target.installedMapsList = Utils.findRequiredViewAsType(view, R.id.installed_maps_list, "field 'installedMapsList'", RecyclerView.class);
        target.noMapsLabel = Utils.findRequiredViewAsType(view, R.id.no_maps_label, "field 'noMapsLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        // Bound views are not released.
    }
}
